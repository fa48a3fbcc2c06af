package app.dictdb

import app.utils2.AppContextHolder
import com.jallarix.common.model.MyObjectBox
import com.jallarix.common.model.dict.LocalDictWord
import com.jallarix.common.model.dict.LocalDictWord_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

/**
 * The entries of a downloaded dictionary for one language pair. Each pair has a database of its
 * own ("local_dict_<src>_<trans>"), so clearing one pair leaves the others.
 */
class LocalDictDatabase(private val srcLanguage: String, private val transLanguage: String) {

    private val box: Box<LocalDictWord> by lazy { storeFor(srcLanguage, transLanguage).boxFor(LocalDictWord::class.java) }

    /**
     * The entry for word, matched without regard to letter case, or null.
     */
    fun findWord(word: String): LocalDictWord? {
        if (word.isBlank()) return null
        box.query().equal(LocalDictWord_.word, word, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()
            .use { return it.findFirst() }
    }

    fun loadAll(): List<LocalDictWord> = box.all

    fun clear() {
        box.removeAll()
    }

    fun insertAll(words: Collection<LocalDictWord>) {
        box.put(words)
    }

    companion object {
        private val stores = HashMap<String, BoxStore>()

        @Synchronized
        private fun storeFor(src: String, trans: String): BoxStore {
            val name = "local_dict_${src}_$trans"
            return stores.getOrPut(name) {
                MyObjectBox.builder().androidContext(AppContextHolder.getAppContext()).name(name).build()
            }
        }
    }
}
