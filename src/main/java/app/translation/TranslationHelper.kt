/*
 * Translates English text to Chinese with an ML Kit on-device translator. The translator is
 * created on first use and registered as an observer of the owner's lifecycle, so it is tied to
 * that lifecycle. ensureModelDownloaded has to succeed before translation works: until modelReady
 * is true, translateText returns null. translateTexts runs one translateText per item on the IO
 * dispatcher and returns the results in input order.
 */
package app.translation

import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.jallarix.common.model.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class TranslationHelper(val lifecycleOwner: LifecycleOwner) {
    private val translatorLazy = lazy {
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(TranslateLanguage.ENGLISH)
            .setTargetLanguage(TranslateLanguage.CHINESE)
            .build()
        Translation.getClient(options).apply {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    val translator: Translator by translatorLazy

    private var modelReady = false

    // 确保模型已下载
    fun ensureModelDownloaded(callback: ResultCallback<Boolean>) {
        // Once the model has downloaded, later calls answer true at once without asking ML Kit
        // again.
        if (modelReady) {
            callback.onResult(modelReady)
            return
        }

        val conversions = DownloadConditions.Builder().build()
        translator.downloadModelIfNeeded(conversions)
            .addOnSuccessListener {
                modelReady = true
                callback.onResult(modelReady)
            }
            .addOnFailureListener {
                modelReady = false
                callback.onResult(false)
            }
    }

    // 单个文本翻译 (暴露同步版本)
    fun translateText(englishText: String): String? {
        if (!modelReady) return null
        // Tasks.await blocks the calling thread until the translation ends, so this can't be
        // called on the main thread; a failed task throws.
        return Tasks.await(translator.translate(englishText))
    }

    // 批量文本翻译 (并行版本)
    suspend fun translateTexts(englishTextList: List<String>): List<String?> {
        return englishTextList.map { englishText ->
            CoroutineScope(Dispatchers.IO).async {
                // A blank item skips the translator and gives an empty string, while a model that
                // isn't ready yet gives null.
                if (englishText.isNotBlank()) translateText(englishText) else ""
            }
        }.awaitAll()
    }
}
