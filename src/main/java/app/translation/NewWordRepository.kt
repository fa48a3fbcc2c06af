package app.translation

import app.dict.offline.NewWordDao
import app.media.WordIndexer
import app.utils2.EventBusHelper
import app.utils2.StringUtils
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.EventNewWordTranslationUpdated
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.NewWord
import java.util.HashMap
import java.util.LinkedList

/**
 * New word manager
 */
object NewWordRepository {
    /**
     * For quick search purpose
     */
    private val wordMap: MutableMap<String, NewWord> = HashMap()

    /**
     * All words
     */
    private val allWords: MutableList<NewWord>

    /**
     * All phrases
     */
    private val phrases: MutableList<NewWord> = ArrayList()

    init {
        // The cache holds only non-deleted words, so a later getWords(true, ...) must go back to
        // storage.
        val words = NewWordDao.INSTANCE.loadWords(false, null)
        val unique = ArrayList<NewWord>()
        for (w in words) {
            val lw = w.word.lowercase()
            // Only the first occurrence of each lowercase form enters the map and the lists, so
            // both hold the same instance.
            val existing = wordMap[lw]
            if (existing == null) {
                wordMap[lw] = w
                // set(word,w)==null，所以只有一个，不重复
                unique.add(w)
                if (w.isPhrase) {
                    phrases.add(w)
                }
            }
        }
        allWords = unique
    }

    fun containsWord(wordStr: String): Boolean {
        return wordMap.containsKey(wordStr.lowercase())
    }

    /**
     * Insert a new word.
     *
     * @param w The new word.
     * @return Successful or not.
     */
    fun insertWord(w: NewWord, notify: Boolean = true): Boolean {
        val key = w.word.lowercase()
        // The caller's object is lowercased in place, so the stored word and the map key are
        // always identical.
        w.word = key
        if (wordMap.containsKey(w.word)) {
            return false
        } else {
            val id = NewWordDao.INSTANCE.insert(w)
            // Only an id above zero counts as stored; otherwise no cache or list is touched and
            // false is returned.
            if (id > 0) {
                w.id = id
                wordMap[w.word] = w
                allWords.add(w)
                if (w.isPhrase) {
                    phrases.add(w)
                }
                if (notify) {
                    // Listeners get the word before updateTranslation runs on it.
                    EventBusHelper.postEvent(EventNewWordAdded(w))
                }
                w.updateTranslation()
                return true
            }
        }
        return false
    }

    /**
     * Add a new word into repository directly
     *
     * @param language The language of the word.
     * @param word     The new word.
     * @return Successful or not.
     */
    fun addWord(language: String, word: String, notify: Boolean = true): Boolean {
        val w = NewWord(language, word)
        return insertWord(w, notify)
    }

    /**
     * @param text      The text to be analyzed
     * @param language  [Language.code]
     * @param foundWord A list of words already found in the text
     * @return Matched words
     */
    fun findMatches(text: CharSequence?, language: String?, foundWord: List<MatchedWord>?): List<MatchedWord> {
        val result = LinkedList<MatchedWord>()
        // 已知单词和二次处理结果合并
        if (foundWord != null) {
            for (w in foundWord) {
                // Only entries with at least one lookup form in the repository are kept.
                if (containsAnyToken(w.word.lowercase())) {
                    result.add(w)
                }
            }
        }
        // 只匹配短语
        if (text.isNullOrBlank()) {
            return result
        }
        val allLanguage = language.isNullOrBlank()
        // Single words are expected to come in through foundWord, so only phrases are scanned
        // here. A blank or null language matches every language.
        for (w in phrases) {
            val word = w.word
            if (!allLanguage && w.language != language) {
                continue
            }
            for (i in StringUtils.indexesOf(text, word)) {
                // The end is start plus length, e.g. a phrase of length 8 found at 10 gives (10,
                // 18).
                result.add(MatchedWord(i, i + word.length, word))
            }
        }
        return result
    }

    /**
     * Find every occurrence of any new word in the text.
     *
     * @param text     The text to be analyzed
     * @param language [Language.code]
     * @return Matched words
     */
    fun findMatchesInText(text: CharSequence?, language: String?): List<MatchedWord> {
        val result = LinkedList<MatchedWord>()
        if (text.isNullOrBlank()) {
            return result
        }
        val allLanguage = language.isNullOrBlank()
        // This scans single words and phrases alike. Results follow map iteration order, not text
        // position.
        for ((_, value) in wordMap) {
            val word = value.word
            if (!allLanguage && value.language != language) {
                continue
            }
            for (i in StringUtils.indexesOf(text, word)) {
                result.add(MatchedWord(i, i + word.length, word))
            }
        }
        return result
    }

    /**
     * Find a new word by its exact form, falling back to its stem candidates.
     */
    fun findWord(text: String): NewWord? {
        val k = text.lowercase()
        val w = wordMap[k]
        if (w != null) {
            return w
        }
        // 查找变形候选词
        val candidates = WordIndexer.getStemCandidates(text)
        // The first stem candidate that is a new word wins.
        for (c in candidates) {
            val w2 = wordMap[c.lowercase()]
            if (w2 != null) {
                return w2
            }
        }
        return null
    }

    /**
     * Check whether any lookup form of the text is a new word.
     */
    fun containsAnyToken(text: String): Boolean {
        val candidates = WordIndexer.getLookupForms(text)
        for (c in candidates) {
            if (wordMap.containsKey(c.lowercase())) {
                return true
            }
        }
        return false
    }

    /**
     * Retrieve words in repository.
     * @param includeDeleted  Whether include "deleted" words
     * @param language    The associated language of the new word.
     * @return List of [NewWord].
     */
    fun getWords(includeDeleted: Boolean, language: String?): List<NewWord> {
        val result: MutableList<NewWord>
        if (includeDeleted) {
            val list = NewWordDao.INSTANCE.loadWords(true, language)
            result = list
        } else {
            result = ArrayList(wordMap.size)
            for ((_, value) in wordMap) {
                if (!language.isNullOrBlank()) {
                    if (value.language == language) {
                        result.add(value)
                    }
                } else {
                    result.add(value)
                }
            }
        }
        result.sort()
        return result
    }

    /**
     * Count new words in a language
     */
    fun countWords(language: String?): Int {
        if (language.isNullOrBlank()) {
            return wordMap.size
        }
        var count = 0
        for ((_, value) in wordMap) {
            if (value.language == language) count++
        }
        return count
    }

    /**
     * Delete a new word from repository.
     *
     * @param w The new word to be deleted.
     */
    fun deleteWord(w: NewWord, realDelete: Boolean, notify: Boolean) {
        val key = w.word.lowercase()
        // The cached instance, which carries the stored id, is handed to storage instead of the
        // argument.
        val res = wordMap.remove(key)
        if (res != null) {
            allWords.remove(res)
            phrases.remove(res)
            NewWordDao.INSTANCE.deleteWord(res, realDelete)
        } else {
            NewWordDao.INSTANCE.deleteWord(w, realDelete)
        }
        if (notify) {
            // The event carries the lowercase key, even when the word was not cached.
            EventBusHelper.postEvent(EventNewWordDeleted(key))
        }
    }

    fun deleteWord(w: String, realDelete: Boolean, notify: Boolean = true) {
        val key = w.lowercase()
        val res = wordMap.remove(key)
        if (res != null) {
            allWords.remove(res)
            phrases.remove(res)
            NewWordDao.INSTANCE.deleteWord(res, realDelete)
        } else {
            // An uncached word is deleted by its text in its original case.
            NewWordDao.INSTANCE.deleteWordByText(w, realDelete)
        }
        if (notify) {
            EventBusHelper.postEvent(EventNewWordDeleted(key))
        }
    }

    fun purge() {
        NewWordDao.INSTANCE.purge()
    }

    fun updateWordTranslation(word: NewWord, notify: Boolean) {
        NewWordDao.INSTANCE.updateTranslation(word)
        if (notify) {
            EventBusHelper.postEvent(EventNewWordTranslationUpdated(word))
        }
    }

    fun saveTranslation(word: NewWord, notify: Boolean = true) {
        // This throws if the translation is null.
        NewWordDao.INSTANCE.updateTranslation(word.id, word.translation!!)
        if (notify) {
            EventBusHelper.postEvent(EventNewWordTranslationUpdated(word))
        }
    }
}
