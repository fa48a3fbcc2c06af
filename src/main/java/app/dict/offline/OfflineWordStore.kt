/*
 * Wraps the ObjectBox box of OfflineEngWord with bulk saving, case-insensitive lookup by word, a
 * full listing ordered by id, and a lookup that tries several forms of a word in a set order.
 */
package app.dict.offline

import app.download.SubtitleIndexer
import com.jallarix.common.model.OfflineEngWord
import com.jallarix.common.model.OfflineEngWord_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

object OfflineWordStore {
    @JvmField
    val offlineWordBox: Box<OfflineEngWord> = AppDatabase.INSTANCE.getOfflineEngWordBox()

    /**
     * Null and empty lists are skipped. Any exception from put is printed and not rethrown, so the
     * caller gets no sign that the save failed.
     */
    fun saveAll(list: List<OfflineEngWord>?) {
        if (list == null) return
        if (list.isEmpty()) return
        try {
            offlineWordBox.put(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null or blank input returns null without a query. Otherwise the first row whose word equals
     * the input, ignoring case, is returned.
     */
    fun findByWord(word: String?): OfflineEngWord? {
        if (word == null) return null
        if (word.isBlank()) return null
        val query = offlineWordBox
            .query()
            .equal(OfflineEngWord_.word, word, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
        return query.findFirst()
    }

    val all: List<OfflineEngWord>
        get() {
            val query = offlineWordBox.query().order(OfflineEngWord_.id).build()
            return query.find()
        }

    fun findFirstMatch(word: String?): OfflineEngWord? {
        if (word == null) return null
        if (word.isBlank()) return null

        // The array order sets the priority of the forms in the loop below.
        val arr = SubtitleIndexer.expandWord(word).toTypedArray()
        val query = offlineWordBox
            .query()
            .`in`(OfflineEngWord_.word, arr, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
        val offlineWordList = query.find()
        if (offlineWordList.isNotEmpty()) {
            // variants are checked in order, so the first matching variant wins
            for (word2 in arr) {
                for (item in offlineWordList) {
                    if (item.getWord().equals(word2, true)) {
                        return item
                    }
                }
            }
        }
        return null
    }
}
