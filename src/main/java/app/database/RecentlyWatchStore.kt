/*
 * Stores recently watched records, one row per media id, and posts changes on the event bus.
 * saveWatchProgress stamps the new progress onto the caller's record. It then either merges that
 * record into the row found by mediaId and saves it through update, which posts an updated event,
 * or inserts it as a new row. Reads return records newest-watched first, and delete and clear post
 * their own events.
 */
package app.database

import app.utils2.EventBusHelper
import com.jallarix.kankan.model.EventRecentlyWatchRecordCleared
import com.jallarix.kankan.model.EventRecentlyWatchRecordDeleted
import com.jallarix.kankan.model.EventRecentlyWatchRecordUpdated
import com.jallarix.kankan.model.RecentlyWatchRecord
import com.jallarix.kankan.model.RecentlyWatchRecord_
import io.objectbox.query.QueryBuilder

object RecentlyWatchStore {

    @JvmField
    val recentlyWatchBox = ObjectBoxManager.getRecentlyWatchRecordBox()

    /**
     * 保存或更新观看记录
     */
    fun saveWatchProgress(
        record: RecentlyWatchRecord,
        videoPlayTime: Long,
        videoDuration: Long,
        episodePosition: Int,
    ): RecentlyWatchRecord? {
        val watchTime = System.currentTimeMillis()
        // The caller's record is stamped even when an existing row is updated instead, so it
        // carries the new progress in both cases.
        record.apply {
            this.watchTime = watchTime
            this.videoPlayTime = videoPlayTime
            this.videoDuration = videoDuration
            this.episodePosition = episodePosition

        }
        val existingInfo = findByMediaId(record.mediaId)
        return if (existingInfo != null) {
            // Returns the merged row only if update's put succeeded, otherwise null; update also
            // posts the updated event.
            existingInfo.apply {
                mediaTitle = record.mediaTitle
                // An existing cover is kept, and the incoming cover only fills a null or blank
                // one.
                if (videoCover.isNullOrBlank()) {
                    videoCover = record.videoCover
                }
                typeInfo = record.typeInfo
                this.watchTime = System.currentTimeMillis()
                this.videoPlayTime = videoPlayTime
                this.videoDuration = videoDuration
                this.episodePosition = episodePosition
            }.takeIf(RecentlyWatchStore::update)
        } else {
            // A newly inserted record posts no event here, and a non-positive id makes the method
            // return null.
            record.id = recentlyWatchBox.put(record)
            record.takeIf { it.id > 0 }
        }
    }

    /**
     * 获取最近观看记录列表
     */
    fun getRecentRecords(limit: Long = 64): List<RecentlyWatchRecord> {
        return recentlyWatchBox
            .query()
            .orderDesc(RecentlyWatchRecord_.watchTime)
            .build()
            .use { it.find(0, limit) }
    }

    fun removeById(id: Long): Boolean =
        recentlyWatchBox.remove(id).also {
            if (it) {
                EventBusHelper.postEvent(EventRecentlyWatchRecordDeleted(id))
            }
        }

    fun clearAll() {
        // The cleared event is posted even if the box was already empty.
        recentlyWatchBox.removeAll()
        EventBusHelper.postEvent(EventRecentlyWatchRecordCleared())
    }

    /**
     * No ordering is applied. saveWatchProgress updates the found row instead of inserting, which
     * keeps one row per mediaId.
     */
    fun findByMediaId(mediaId: String): RecentlyWatchRecord? {
        return recentlyWatchBox.query()
            .equal(
                RecentlyWatchRecord_.mediaId,
                mediaId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .use { it.findFirst() }
    }

    fun update(info: RecentlyWatchRecord): Boolean {
        return (recentlyWatchBox.put(info) > 0).also {
            if (it) {
                EventBusHelper.postEvent(EventRecentlyWatchRecordUpdated(info))
            }
        }
    }
}
