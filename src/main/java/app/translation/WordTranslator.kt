/*
 * Looks up words through one dictionary per source language, always paired with Chinese as the
 * target. getOrCreateDictionary builds the dictionary on the first request, EnglishDict for en and
 * LocalDict for any other language. It starts the dictionary's init() on a background thread with
 * doAsync and caches the dictionary under the LocalDict.pairKey of the pair. Every lookup method
 * fetches its dictionary this way and forwards a single call to it.
 */
package app.translation

import app.dict.DictLookup
import app.dict.EnglishDict
import app.dict.LocalDict
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.SubTitleLanguage
import org.jetbrains.anko.doAsync

object WordTranslator {
    // 翻译器缓存
    private val translatorCache = HashMap<String, DictLookup>()

    // 不同语言查询单词的类型列表
    fun lookupSynonyms(word: String, @SubTitleLanguage wordLanguage: String): List<String>? {
        val dictionary: DictLookup = getOrCreateDictionary(wordLanguage)
        return dictionary.getFilterTypes(word)
    }

    fun lookupEntry(word: String, @SubTitleLanguage wordLanguage:String): BaseTranslation? {
        val dictionary: DictLookup = getOrCreateDictionary(wordLanguage)
        return dictionary.findTranslation(word)
    }

    fun lookupTranslation(word: String, @SubTitleLanguage wordLanguage: String): String? {
        val dictionary: DictLookup = getOrCreateDictionary(wordLanguage)
        return dictionary.lookupExplains(word)
    }

    fun getOrCreateDictionary(@SubTitleLanguage srcLanguage: String): DictLookup {
        val key = LocalDict.pairKey(srcLanguage, "zh")
        var result = translatorCache[key]
        if (result == null) {
            // The new dictionary is cached and returned at once, before init() has finished, so
            // lookups made right after the first creation reach it while it is still initialising.
            result = if ("en" == srcLanguage) {
                EnglishDict().apply {
                    doAsync {
                        init()
                    }
                }
            } else {
                LocalDict(srcLanguage, "zh").apply {
                    doAsync {
                        init()
                    }
                }
            }
            // Caching under the pair key means repeated requests for a language reuse one
            // instance, and init() runs only once for it.
            translatorCache[key] = result
        }
        return result
    }

    fun translateWord(word: String, @SubTitleLanguage wordLanguage: String): String? {
        val dictionary: DictLookup = getOrCreateDictionary(wordLanguage)
        return dictionary.matchWord(word)
    }
}
