package com.jallarix.kankan.model

/**
 * Contract for starting audio capture with a RecordListener, stopping or cancelling it, and
 * querying state.
 */
interface ISpeechRecord {
    fun startRecord(
        recordListener: RecordListener
    )

    fun stopRecord(isCancel: Boolean=false)

    fun isRecording():Boolean
}
