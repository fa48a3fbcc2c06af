/*
 * Exposes one process-wide speech evaluation engine, an AudioToTextEvaluator, and forwards init,
 * readiness checks and evaluate calls to it unchanged, so every caller shares its initialization
 * state.
 */
package app.http.callback

import app.speech.AudioToTextEvaluator
import com.jallarix.kankan.model.ISpeechEvaluator
import com.jallarix.kankan.model.SpeechEvaluateInitListener
import com.jallarix.kankan.model.SpeechEvaluateListener
import java.io.File

object SpeechEvaluator {
    private val engine: ISpeechEvaluator = AudioToTextEvaluator()

    fun init(initListener: SpeechEvaluateInitListener) {
        engine.init(initListener)
    }

    val isInited: Boolean
        get() = engine.isInited()

    fun evaluate(srcText: String, audioFile: File, recognizeListener: SpeechEvaluateListener) {
        engine.evaluate(srcText, audioFile, recognizeListener)
    }
}
