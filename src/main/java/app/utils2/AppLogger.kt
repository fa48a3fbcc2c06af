package app.utils2

import org.jetbrains.anko.OooO0OO_2
import org.jetbrains.anko.OooOOO_2

object AppLogger : OooO0OO_2 {
    /**
     * All four log levels use this tag, which the override below returns.
     */
    val tag: String = "CsqApp"

    override fun OooO00o(): String {
        return tag
    }

    fun info(msg: String) {
        OooOOO_2.OooO0O0(this, msg, null)
    }

    fun error(msg: String) {
        OooOOO_2.OooO0Oo(this, msg, null)
    }

    fun warn(msg: String) {
        OooOOO_2.OooO0o(this, msg, null)
    }

    fun debug(msg: String) {
        OooOOO_2.OooO0oo(this, msg, null)
    }
}
