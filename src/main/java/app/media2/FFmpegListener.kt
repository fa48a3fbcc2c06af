/*
 * Receives progress and one final outcome from an FFmpeg session.
 */
package app.media2

interface FFmpegListener {
    fun onProgress(curTime:Int,duration:Int)
    fun onFail(errorInfo: String)
    fun onCancel()
    fun onSuccess()
}
