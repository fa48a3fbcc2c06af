package com.jallarix.common.util

import app.config2.StoragePaths
import app.utils2.AppInfoUtils
import app.utils2.DateFormats
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.Preferences
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.TimeZone
import org.jetbrains.anko.doAsync

/**
 * 文件名: LogRecorder
 * 描述: 日志记录器
 */
object LogRecorder {
    /** Callers reach the object as `LogRecorder.instance`. */
    val instance get() = this


    // 日志记录标识键名
    private const val LOG_RECORD_ON = "isLogRecordOn"

    // 日志文件所在目录
    private val logDirectory = StoragePaths.logDir

    /**
     * 获取当天日志文件路径
     */
    val logFilePath: String
        get() = ("$logDirectory${File.separator}" +
                DateFormats.instance.formatUtcTime(
                    System.currentTimeMillis(),
                    "yyyy_MM_dd",
                    TimeZone.getDefault(),
                    ""
                )) + ".txt"

    // 日志类型
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LogType

    /**
     * 是否开启
     */
    fun isLogRecordOn(): Boolean =
        Preferences.getBoolean(LOG_RECORD_ON, true)

    /**
     * 开启或者关闭记录
     */
    fun setLogRecordOn(isRecordOn: Boolean) =
        Preferences.putBoolean(LOG_RECORD_ON, isRecordOn)

    /**
     * 格式话时间加内容记录日志
     */
    fun recordLog(@LogType logType: String, info: String) {
        // This does no on/off check and writes on the calling thread; recordException and
        // recordLogAsync check the flag before reaching here.
        appendToFile(logFilePath, logType, info)
    }

    fun recordException(throwable: Throwable) {
        // Recording defaults to on when the preference was never set.
        if (!isLogRecordOn()) return
        val versionHead = AppInfoUtils.getVersionName() + "-" + AppInfoUtils.getVersionCode() + "\n"
        val outputStream = ByteArrayOutputStream()
        try {
            // The stack trace goes to an in-memory buffer, which toString then decodes with the
            // platform default charset.
            throwable.printStackTrace(PrintStream(outputStream))
        } finally {
            outputStream.close()
        }
        val errorString = outputStream.toString()
        // The first line of the entry is "versionName-versionCode".
        recordLog("Exception", versionHead + errorString)
    }

    /**
     * 异步添加日志到日志文件
     */
    fun recordLogAsync(@LogType logType: String, info: String) {
        // Runs the write in anko's background task, so the on flag is read when the task runs, not
        // when the call is made.
        doAsync {
            if (isLogRecordOn()) recordLog(logType, info)
        }
    }

    /**
     * 添加日志到文件
     */
    private fun appendToFile(filePath: String, @LogType logType: String, info: String) {
        // 添加时间信息
        val head = (DateFormats.instance.formatUtcTime(
            System.currentTimeMillis(),
            "yyyy-MM-dd  HH:mm:ss.SSS",
            TimeZone.getDefault(),
            ""
        )
                + "  ------  " + logType + " : ")
        // 日志文件
        val file = File(filePath)
        // Each entry is the timestamp, the "------" separator, the type and the text, followed by
        // a blank line; the file name holds only the current date, so all of a day's entries go to
        // one file.
        FileUtils2.appendText(file, head + info + "\n\n")
    }

    // 异步删除五天前修改的日志文件
    fun clearOldLogs() {
        doAsync {
            val files = File(getLogDirectory()).listFiles()
            // Five days is 432,000,000 ms, which fits in an Int, so the multiplication does not
            // overflow before it widens to Long.
            val deadline = System.currentTimeMillis() - 5 * 24 * 3600 * 1000
            // listFiles returns null when the directory is missing, and then nothing is deleted.
            files?.forEach {
                if (it.lastModified() < deadline) {
                    it.delete()
                }
            }
        }
    }

    /**
     * This is the same directory that logFilePath builds on, so clearOldLogs sweeps the daily
     * files that recordLog writes.
     */
    fun getLogDirectory() = logDirectory
}
