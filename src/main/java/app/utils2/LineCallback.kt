/*
 * Single-method callback that receives text one line per call.
 */
package app.utils2

/**
 * 按行输出内容的回调
 */
fun interface LineCallback {
    fun onLine(line: String)
}
