/*
 * Keeps an in-memory copy of the saved new words, loaded once from NewWordDao when the object is
 * first used, and keeps it in step with the DAO on every add and remove, posting an event on the
 * EventBus after each change. Words are held in a map keyed by the lowercased word for lookups and
 * in a list of the same objects. Lookups try the exact lowercased word first and can fall back to
 * forms produced by SubtitleIndexer.
 */
package app.dict.newword

import app.dict.offline.NewWordDao.INSTANCE as NewWordDao
import app.download.SubtitleIndexer
import app.util2.EventBus
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.NewWord
import java.util.ArrayList
import java.util.LinkedList

object NewWordManager {

    /** key=word (lowercase), value=NewWord */
    @JvmField
    val wordMap: java.util.HashMap<String, NewWord> = java.util.HashMap()

    /**
     * Add new word
     * @return false if failed
     */
    fun addNewWord(newWord: NewWord): Boolean {
        // Lowercases the caller's object in place, so the stored key and the saved word match.
        newWord.setWord(newWord.getWord().lowercase())
        if (!wordMap.containsKey(newWord.getWord())) {
            val id = NewWordDao.insert(newWord)
            // Both a duplicate word and a non-positive id from the DAO end in a false return, and
            // the map and list are left unchanged.
            if (id > 0) {
                newWord.setId(id)
                // The map, the list and the event all receive the same object, which already
                // carries its database id.
                wordMap.put(newWord.getWord(), newWord)
                wordList.add(newWord)
                EventBus.send(EventNewWordAdded(newWord))
                newWord.updateTranslation()
                return true
            }
        }
        return false
    }

    /**
     * Add new word
     * @return false if failed
     */
    fun addWord(language: String, word: String): Boolean {
        return addNewWord(NewWord(language, word))
    }

    /**
     * Remove new word
     */
    fun removeWord(word: String) {
        val w = word.lowercase()
        // Removing an absent word does nothing: no DAO call and no event.
        val newWord = wordMap.remove(w)
        if (newWord != null) {
            wordList.remove(newWord)
            NewWordDao.delete(newWord)
            EventBus.send(EventNewWordDeleted(newWord))
        }
    }

    /**
     * Keep only the words of which some variation is in the new-word list
     * @return filtered list
     */
    fun filterKnownWords(list: List<MatchedWord>?): List<MatchedWord> {
        // A null input gives an empty list, never null.
        val newList: MutableList<MatchedWord> =
            LinkedList<MatchedWord>()
        if (list != null) {
            for (matchedWord in list) {
                val word = matchedWord.getWord().lowercase()
                // Keeps an entry when any SubtitleIndexer.expandWord form of it is a saved word,
                // so the result may include inflected forms that are not saved themselves.
                if (containsAnyWord(word)) {
                    newList.add(matchedWord)
                }
            }
        }
        return newList
    }


    /**
     * Find word
     * null if not found
     */
    fun findNewWord(word: String): NewWord? {
        val nw = wordMap.get(word.lowercase())
        if (nw != null) {
            return nw
        }
        // Stem variants are tried in the order returned, and the first one found in the map wins.
        val words = SubtitleIndexer.stemVariants(word)
        for (s in words) {
            val nw3 = wordMap.get(s.lowercase())
            if (nw3 != null) {
                return nw3
            }
        }

        return null
    }

    /**
     * Contains word
     */
    fun containsWord(word: String): Boolean {
        return wordMap.containsKey(word.lowercase())
    }

    /**
     * check if any variation of this word is in new-word List
     */
    fun containsAnyWord(word: String): Boolean {
        val words = SubtitleIndexer.expandWord(word)
        for (s in words) {
            if (wordMap.containsKey(s.lowercase())) {
                return true
            }
        }
        return false
    }

    /**
     * Get all words
     */
    val allWords: List<NewWord>
        get() {
            // Builds a new list on each read, so sorting or changing it does not touch the map.
            val list = ArrayList<NewWord>(wordMap.size)
            for (entry in wordMap.entries) {
                list.add(entry.value)
            }
            // Uses NewWord's natural ordering.
            list.sort()
            return list
        }

    /**
     * Get count
     */
    val count: Int
        get() = wordMap.size

    @JvmField
    val wordList: ArrayList<NewWord>

    init {
        val list = ArrayList<NewWord>()
        for (newWord in NewWordDao.all) {
            val word = newWord.getWord().lowercase()
            // only the first entry of a word goes into the list
            if (!wordMap.containsKey(word)) {
                wordMap.put(word, newWord)
                list.add(newWord)
            }
        }
        wordList = list
    }
}
