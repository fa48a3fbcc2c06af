package app.dictdb

import app.dict.offline.AppDatabase
import com.jallarix.common.model.dict.LocalEnDictWord
import com.jallarix.common.model.dict.LocalEnDictWord_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

/**
 * The built-in English-Chinese dictionary's entries, kept in the app database.
 */
class EnglishDictDatabase {

    private val box: Box<LocalEnDictWord> by lazy { AppDatabase.INSTANCE.boxStore.boxFor(LocalEnDictWord::class.java) }

    /**
     * The entry spelled exactly like word, or null.
     */
    fun queryWord(word: String): LocalEnDictWord? = first(word, QueryBuilder.StringOrder.CASE_SENSITIVE)

    /**
     * The entry for word in any letter case ("Apple" finds "apple"), or null.
     */
    fun findWord(word: String): LocalEnDictWord? =
        queryWord(word) ?: first(word, QueryBuilder.StringOrder.CASE_INSENSITIVE)

    fun loadAll(): List<LocalEnDictWord> = box.all

    fun clear() {
        box.removeAll()
    }

    fun insertAll(words: Collection<LocalEnDictWord>) {
        box.put(words)
    }

    private fun first(word: String, order: QueryBuilder.StringOrder): LocalEnDictWord? {
        if (word.isBlank()) return null
        box.query().equal(LocalEnDictWord_.word, word, order).build().use { return it.findFirst() }
    }
}
