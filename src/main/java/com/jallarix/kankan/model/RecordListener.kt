/*
 * Callbacks for an audio recording: start, finish, error and level updates.
 */
package com.jallarix.kankan.model

interface RecordListener {
    fun onStart(audioFilePath: String)
    fun onFinish(audioFilePath: String?)
    fun onError(e: Exception)
    fun onDbChanged(rmsdB: Float)
}
