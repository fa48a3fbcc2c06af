package com.jallarix.kankan.model

import java.io.File

/**
 * Contract for speech scoring: initialise with a listener, check readiness, then evaluate an audio
 * file against source text.
 */
interface ISpeechEvaluator {
    fun init(initListener: SpeechEvaluateInitListener)
    fun isInited():Boolean
    fun evaluate(
        srcText: String,
        audioFile: File,
        recognizeListener: SpeechEvaluateListener
    )

}
