/*
 * Stores one episode record per media id, and save replaces any existing row found by
 * findByMediaId.
 */
package app.database

import com.jallarix.kankan.model.MediaEpisodeRecord
import com.jallarix.kankan.model.MediaEpisodeRecord_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE

/**
 * MediaEpisodeRecord 数据存储管理类
 */
object MediaEpisodeRecordStore {

    @JvmField
    val box: Box<MediaEpisodeRecord> = ObjectBoxManager.getMediaEpisodeRecordBox()

    fun save(record: MediaEpisodeRecord): Boolean {
        val old = findByMediaId(record.mediaId)
        if (old != null) {
            // Reusing the stored id makes put overwrite that row rather than add a second one for
            // the same mediaId.
            record.id = old.id
        }
        val id = box.put(record)
        return id > 0
    }

    fun findByMediaId(mediaId: String): MediaEpisodeRecord? {
        return box.query {
            equal(MediaEpisodeRecord_.mediaId, mediaId, CASE_SENSITIVE)
        }.use { it.findFirst() }
    }
}
