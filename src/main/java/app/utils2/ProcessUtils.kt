/*
 * Finds the current process name from /proc/<pid>/cmdline. When that yields null or empty, it
 * scans the running app processes for the current pid instead. isMainProcess compares the result
 * with the package name.
 */
package app.utils2

import android.app.ActivityManager
import android.content.Context
import java.io.BufferedReader
import java.io.FileReader

object ProcessUtils {

    /**
     * 从 /proc 获取当前进程名
     * */
    fun getProcessNameFromProc(): String? {
        var br: BufferedReader? = null
        return try {
            br = BufferedReader(FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"))
            // Trimming every char up to a space strips the trailing NUL bytes of cmdline. An empty
            // file yields an empty string.
            br.readLine()?.trim { it <= ' ' } ?: ""
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } finally {
            br?.close()
        }
    }


    /**
     * 获取当前进程名
     * */
    fun getProcessName(context: Context): String {
        var processName = getProcessNameFromProc()
        if (!processName.isNullOrEmpty()) {
            return processName
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = am.runningAppProcesses
        for (procInfo in runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                processName = procInfo.processName
            }
        }
        return processName ?: ""
    }

    /**
     * 是否主进程
     * */
    fun isMainProcess(context: Context): Boolean {
        // The match ignores case, so only a process named exactly like the package counts as main.
        return context.packageName.equals(getProcessName(context), ignoreCase = true)
    }

    /**
     * 杀死当前进程
     * */
    fun killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
