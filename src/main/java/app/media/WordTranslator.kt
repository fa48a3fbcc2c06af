/*
 * Looks up a lower-cased word through three sources in order: the local dictionary, the net
 * translation service's stored results, and an online translator chosen by source language. The
 * first hit goes to resultCallback.onSuccess, and the later sources are skipped. If no source
 * applies, onFail is called. For Japanese, a missing entry for the requested target falls back to
 * an English one.
 */
package app.media

import app.translation.WordTranslator as LocalWordTranslator
import app.translation.NetTranslationService
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.translation.net.INetTranslator
import com.jallarix.common.model.translation.net.IcibaEnZhTranslator
import com.jallarix.common.model.translation.net.JishoJaEnTranslator
import java.util.Locale

object WordTranslator {

    fun translate(
        word: String, @SubTitleLanguage fromLanguage: String,
        @SubTitleLanguage toLanguage: String, resultCallback: HttpResult<BaseTranslation>
    ) {
        // Locale.ROOT keeps lower-casing the same on every device locale, for example avoiding
        // Turkish dotless-i mapping.
        val normalizedWord = word.lowercase(Locale.ROOT)
        val localTranslation = LocalWordTranslator.lookupEntry(normalizedWord, fromLanguage)
        if (localTranslation != null) {
            resultCallback.onSuccess(localTranslation)
            return
        }

        // For ja, a miss for toLanguage retries with en as the target. Other source languages get
        // no second try.
        var archivedTranslation = NetTranslationService.translateWord(normalizedWord, fromLanguage, toLanguage)
            ?: if (fromLanguage == "ja") {
                NetTranslationService.translateWord(normalizedWord, fromLanguage, "en")
            } else {
                null
            }

        if (archivedTranslation != null) {
            resultCallback.onSuccess(BaseTranslation(archivedTranslation))
            return
        }

        // Only en and ja have an online translator. toLanguage is not passed on, so the target
        // depends on which translator is chosen.
        val onlineTranslator: INetTranslator? = when (fromLanguage) {
            "en" -> {
                IcibaEnZhTranslator()
            }
            "ja" -> {
                JishoJaEnTranslator()
            }
            else -> {
                null
            }
        }

        if (onlineTranslator != null) {
            onlineTranslator.translate(normalizedWord, true, ForwardingResultCallback(resultCallback))
        } else {
            resultCallback.onFail()
        }
    }

    /**
     * Passes success and failure results unchanged to the wrapped callback.
     */
    private class ForwardingResultCallback(
        private val delegate: HttpResult<BaseTranslation>
    ) : HttpResult<BaseTranslation> {
        override fun onSuccess(result: BaseTranslation) {
            delegate.onSuccess(result)
        }

        override fun onFail(error: String?, throwable: Exception?) {
            delegate.onFail(error, throwable)
        }
    }
}
