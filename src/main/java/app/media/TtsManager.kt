/*
 * Keeps one shared TextToSpeech engine for the app. init creates the engine. Its init callback
 * checks US and UK English, selects the first available one and publishes readiness through
 * speechState, releasing the engine on failure. speak only talks while speechState is true, and
 * the utterance listener keeps the speaking flag current. After a language failure, ttsReady is
 * false, which blocks every later init. After a failed engine start it is null, which lets init
 * try again.
 */
package app.media

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.MutableLiveData
import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor
import com.jallarix.common.util.LogRecorder
import java.util.Locale
import java.util.UUID

object TtsManager {
    private var tts: TextToSpeech? = null
    /**
     * null means not yet known or the engine start failed, true means a language was set, and
     * false means no supported language was found.
     */
    private var ttsReady: Boolean? = null
    /**
     * Starts false. It is always updated with postValue, so readers see a change only after it is
     * delivered on the main thread.
     */
    val speechState: MutableLiveData<Boolean> = MutableLiveData(false)
    val tsuListener : TTSUtteranceListener by lazy {
        TTSUtteranceListener()
    }
    val onInitListener: TextToSpeech.OnInitListener by lazy {
        TextToSpeech.OnInitListener { status->
            if (status == TextToSpeech.SUCCESS) {
                // Cleared on every successful start so that a re-init after release does not add
                // duplicate locales.
                availableLocales.clear()
                if (tts!!.isLanguageAvailable(Locale.US).checkAvailable()) {
                    availableLocales.add(Locale.US)
                    AppLogger.error("TextToSpeech support  US")
                }
                if (tts!!.isLanguageAvailable(Locale.UK).checkAvailable()) {
                    availableLocales.add(Locale.UK)
                    AppLogger.error("TextToSpeech support  UK")
                }
                LogRecorder.recordLog("Common", "TTS availableCountrys=${availableLocales.joinToString { it.toString() }}")
                // US is preferred when both locales are available, because it is added first.
                val selectLocale = availableLocales.firstOrNull()
                val result = if (selectLocale != null) {
                    tts!!.setLanguage(selectLocale)
                } else {
                    TextToSpeech.LANG_NOT_SUPPORTED
                }
                if (result.checkAvailable()) {
                    AppLogger.error("TextToSpeech Language（$selectLocale） initSuccess")
                    ttsReady = true
                    speechState.postValue(true)
                } else {
                    AppLogger.error("TextToSpeech Language（$selectLocale） not supported")
                    ttsReady = false
                    speechState.postValue(false)
                    // This drops the engine right away, and ttsReady false keeps init from
                    // creating another one.
                    release()
                }
            } else {
                AppLogger.error("TextToSpeech Initialization failed")
                ttsReady = null
                speechState.postValue(false)
                // Release is deferred 100 ms on the main thread. Because ttsReady is null here, a
                // later init may retry.
                MainThreadExecutor.postDelayed({
                    release()
                },100)
            }
        }

    }
    /**
     * Any of the three availability codes counts as success, whether it comes from
     * isLanguageAvailable or setLanguage. Every other code, including LANG_NOT_SUPPORTED, fails.
     */
    private fun Int.checkAvailable(): Boolean {
       return this == TextToSpeech.LANG_AVAILABLE ||
               this == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
               this == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
    }
    fun init() {
        // Does nothing when an engine exists or a language was found unsupported. speechState
        // stays false until the init callback reports.
        if (tts == null && ttsReady != false){
            AppLogger.error("TextToSpeech init")
            speechState.postValue(false)
            tts = TextToSpeech(AppContextHolder.getAppContext(), onInitListener)
            tts!!.setPitch(1.0f)
            tts!!.setOnUtteranceProgressListener(tsuListener)
        }
    }
    /**
     * Does not reset ttsReady or speechState itself. Later tts calls in speak become no-ops
     * through the null-safe calls.
     */
    fun release() {
        AppLogger.error("TextToSpeech release")
        tts?.stop()
        tts?.shutdown()
        tts = null
    }
    private val availableLocales = ArrayList<Locale>()
    var speaking = false
    private var lastText: String? = null
    /**
     * Counts consecutive speaks of lastText, and resets to 1 when new text arrives.
     */
    private  var repeatCount: Int = 0
    fun speak(text: String) {
        if (text.length == 0) return
        if (speechState.value == true) {
            // 同一文本重复播放时轮流切换可用语言
            if (availableLocales.size > 1) {
                // With US and UK available, speaking "hi" three times uses US, UK, US. The index
                // is read before the count is updated, so a new text starts from the previous
                // text's count.
                val locale = availableLocales[repeatCount%availableLocales.size]
                tts?.setLanguage(locale)
                AppLogger.error("TextToSpeech switch language: ${locale}")
            }
            val utteranceId = UUID.randomUUID().toString()
            // QUEUE_FLUSH drops anything still playing or queued before this utterance.
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
            if (text == lastText) {
                repeatCount += 1
            } else {
                repeatCount = 1
            }
            lastText = text
            AppLogger.error("TextToSpeech speak ${text} $utteranceId")
        }
    }
    class TTSUtteranceListener : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {
            // 语音开始时的回调
            speaking = true
            AppLogger.error("TextToSpeech onStart $utteranceId")
        }
        override fun onDone(utteranceId: String) {
            // 语音播放完成时的回调
            speaking = false
            AppLogger.error("TextToSpeech onDone $utteranceId")
        }
        /**
         * Errors also clear speaking, so a failed utterance does not leave the flag stuck at true.
         */
        override fun onError(utteranceId: String) {
            // 语音播放出错时的回调
            speaking = false
            AppLogger.error("TextToSpeech onError $utteranceId")
        }
    }
}
