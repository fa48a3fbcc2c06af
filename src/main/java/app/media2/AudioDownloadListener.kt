/*
 * Callbacks for one audio download: start, optional progress, failure text or saved path.
 */
package app.media2

internal interface AudioDownloadListener {
    fun onStart()
    fun onProgress(progress100: Int?, progressStr: String?)
    fun onFail(errorInfo: String)
    fun onSuccess(audioPath: String)
}
