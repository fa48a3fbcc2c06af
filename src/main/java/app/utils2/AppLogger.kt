/*
 * Sends app log messages through Anko's logger under the fixed tag "CsqApp", exposed as loggerTag;
 * each level method passes its text to the matching Anko call with no throwable attached.
 */
package app.utils2

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.debug as ankoDebug
import org.jetbrains.anko.error as ankoError
import org.jetbrains.anko.info as ankoInfo
import org.jetbrains.anko.warn as ankoWarn

object AppLogger : AnkoLogger {
    /** Callers reach the object as `AppLogger.instance`. */
    val instance get() = this

    val tag: String = "CsqApp"

    override val loggerTag: String
        get() = tag

    fun info(msg: String) {
        ankoInfo(msg, null)
    }

    fun error(msg: String) {
        ankoError(msg, null)
    }

    fun warn(msg: String) {
        ankoWarn(msg, null)
    }

    fun debug(msg: String) {
        ankoDebug(msg, null)
    }
}
