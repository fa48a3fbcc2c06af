/*
 * Finds the current process name, first from /proc/<pid>/cmdline and, if that yields nothing, by
 * matching the pid among ActivityManager's running processes. An empty string means neither source
 * worked.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessUtils {
    private fun readProcessName(): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader(File("/proc/" + Process.myPid() + "/cmdline")))
            // cmdline pads with NUL bytes, which trim drops because they sort at or below a space.
            // An empty file gives an empty string, and a read failure gives null.
            reader.readLine()?.trim { it <= ' ' } ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            reader?.close()
        }
    }

    fun getProcessName(context: Context): String {
        var processName = readProcessName()
        if (processName.isNullOrEmpty()) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (info in am.runningAppProcesses) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName
                }
            }
        }
        return processName ?: ""
    }

    /**
     * The comparison with the package name ignores case.
     */
    fun isMainProcess(context: Context): Boolean = context.packageName.equals(getProcessName(context), true)

    fun killProcess() {
        Process.killProcess(Process.myPid())
    }
}
