/*
 * Stores A-B repeat segments per video in an ObjectBox box, keeping one record per video and
 * start-end range when written through save. save finds an existing match with
 * findByVideoAndRange, replaces it and keeps its thumbnail, while insert writes without that
 * lookup.
 */
package app.database

import com.jallarix.kankan.model.AbRepeatHistory
import com.jallarix.kankan.model.AbRepeatHistory_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE

/**
 * AB片段历史存储管理类
 */
object AbRepeatHistoryStore {

    @JvmField
    val box: Box<AbRepeatHistory> = ObjectBoxManager.getAbRepeatHistoryBox()

    /**
     * 保存AB片段历史记录
     */
    fun save(data: AbRepeatHistory): Long {
        // Removing the match before the put leaves one row for this video and range, and a stored
        // thumbnail is kept when the new record has none.
        val old = findByVideoAndRange(data.videoId, data.startTime, data.endTime)
        if (old != null) {
            box.remove(old)
            if (data.videoThumb == null) {
                data.videoThumb = old.videoThumb
            }
        }
        val id = box.put(data)
        if (id > 0) {
            data.id = id
        }
        return id
    }

    /**
     * 删除AB片段历史记录
     */
    fun delete(data: AbRepeatHistory): Boolean {
        return box.remove(data)
    }

    /**
     * 根据视频ID、开始时间、结束时间查找AB片段历史
     */
    fun findByVideoAndRange(videoId: String, startTime: Long, endTime: Long): AbRepeatHistory? {
        return box.query {
            equal(AbRepeatHistory_.videoId, videoId, CASE_SENSITIVE)
            equal(AbRepeatHistory_.startTime, startTime)
            equal(AbRepeatHistory_.endTime, endTime)
            // Newest id first, so if insert has added duplicates, the most recent one is returned.
            orderDesc(AbRepeatHistory_.id)
        }.use { it.findFirst() }
    }

    /**
     * 根据视频ID查询AB片段列表
     */
    fun findByVideoId(videoId: String): List<AbRepeatHistory> {
        return box.query {
            equal(AbRepeatHistory_.videoId, videoId, CASE_SENSITIVE)
            orderDesc(AbRepeatHistory_.id)
        }.use { it.find() }
    }

    /**
     * 写入AB片段历史记录
     */
    fun insert(data: AbRepeatHistory): Boolean {
        return box.put(data) > 0
    }
}
