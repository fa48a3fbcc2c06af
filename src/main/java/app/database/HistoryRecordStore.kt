/*
 * Keeps a history of (type, data) entries in an ObjectBox box without duplicating a pair. Saving a
 * pair that is already stored only refreshes its time and returns its id. Lookups match type, and
 * data where given, exactly and case-sensitively, and sort newest first. Removal by type deletes
 * whatever findByType returns.
 */
package app.database

import com.jallarix.kankan.model.HistoryRecord
import com.jallarix.kankan.model.HistoryRecord_
import io.objectbox.query.QueryBuilder

object HistoryRecordStore {

    @JvmField
    val historyBox = ObjectBoxManager.getHistoryRecordBox()

    /**
     * Returns the matched row's id after stamping it with the current time, otherwise the id that
     * put assigns to the new record.
     */
    fun save(data: HistoryRecord): Long {
        val findHistory = findByTypeAndData(data.type, data.data)
        if (findHistory != null) {
            findHistory.time = System.currentTimeMillis()
            update(findHistory)
            return findHistory.id
        }
        val id = historyBox.put(data)
        // The id is written back only when put returns a positive id, so the caller's object then
        // refers to the stored row.
        if (id > 0) {
            data.id = id
        }
        return id
    }

    fun removeByType(type: String) {
        val listByType = findByType(type)
        if (listByType.isEmpty()) {
            return
        }
        historyBox.remove(listByType)
    }

    /**
     * With several matching rows, ordering by time descending makes findFirst return the one
     * touched most recently.
     */
    fun findByTypeAndData(type: String, data: String): HistoryRecord? {
        return historyBox.query()
            .equal(
                HistoryRecord_.type,
                type,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .equal(
                HistoryRecord_.data,
                data,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .orderDesc(HistoryRecord_.time)
            .build()
            .use { it.findFirst() }
    }

    fun findByType(type: String): List<HistoryRecord> {
        return historyBox.query()
            .equal(
                HistoryRecord_.type,
                type,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .orderDesc(HistoryRecord_.time)
            .build()
            .use { it.find() }
    }


    fun update(data: HistoryRecord): Boolean {
        return historyBox.put(data) > 0
    }
}
