// Stand-in for Anko's logging helpers (org.jetbrains.anko, not served): AnkoLogger and its
// android.util.Log wrappers.
@file:JvmName("Logging")

package org.jetbrains.anko

import android.util.Log

/**
 * A class that logs under its own tag: loggerTag, by default the simple class name (at most 23
 * characters, as Log tags allow).
 */
interface AnkoLogger {
    val loggerTag: String
        get() {
            val tag = javaClass.simpleName
            return if (tag.length <= 23) tag else tag.substring(0, 23)
        }
}

fun AnkoLogger.debug(message: Any?, thr: Throwable? = null) {
    log(Log.DEBUG, message, thr)
}

fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    log(Log.INFO, message, thr)
}

fun AnkoLogger.warn(message: Any?, thr: Throwable? = null) {
    log(Log.WARN, message, thr)
}

fun AnkoLogger.error(message: Any?, thr: Throwable? = null) {
    log(Log.ERROR, message, thr)
}

/**
 * Writes only when the level is loggable for the tag; a null message is logged as "null".
 */
private fun AnkoLogger.log(level: Int, message: Any?, thr: Throwable?) {
    val tag = loggerTag
    if (!Log.isLoggable(tag, level)) return
    val text = message?.toString() ?: "null"
    if (thr != null) {
        Log.println(level, tag, text + "\n" + Log.getStackTraceString(thr))
    } else {
        Log.println(level, tag, text)
    }
}
