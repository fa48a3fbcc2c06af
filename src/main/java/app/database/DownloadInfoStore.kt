/*
 * Keeps download records in ObjectBox and tells the rest of the app about changes. Records are
 * matched by thirdId first and by URL as a fallback. save, delete and updateStatus call
 * DownloadManager.updateDownloadService after a successful write, and save, delete and update post
 * created, deleted and updated events through EventBusHelper. updateStatus and updateTotalLength
 * find the record, change one field and write it through update.
 */
package app.database

import app.http.callback.DownloadManager
import app.utils2.EventBusHelper
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.DownloadInfo_
import com.jallarix.kankan.model.EventDownloadInfoCreated
import com.jallarix.kankan.model.EventDownloadInfoDeleted
import com.jallarix.kankan.model.EventDownloadInfoUpdated
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE
import util.StringUtils

/**
 * DownloadInfo 数据存储管理类
 */
object DownloadInfoStore {

    @JvmField
    val box: Box<DownloadInfo> = ObjectBoxManager.getDownloadInfoBox()

    fun findByUrl(url: String): DownloadInfo? {
        return box.query {
            equal(DownloadInfo_.url, url, CASE_SENSITIVE)
        }.use { it.findFirst() }
    }

    /**
     * Returns true without writing when a match already exists, so the passed object's fields are
     * not stored and no event is posted.
     */
    fun save(downloadInfo: DownloadInfo): Boolean {
        // 根据 URL 或 thirdId 查找是否已存在
        val old = findByUrlOrThirdId(downloadInfo.url, downloadInfo.thirdId)
        val id = if (old != null) {
            old.id
        } else {
            val newId = box.put(downloadInfo)
            downloadInfo.id = newId
            if (newId > 0) {
                DownloadManager.updateDownloadService()
                EventBusHelper.postEvent(EventDownloadInfoCreated(downloadInfo))
            }
            newId
        }
        return id > 0
    }

    fun delete(downloadInfo: DownloadInfo): Boolean {
        val deleted = box.remove(downloadInfo)
        if (deleted) {
            DownloadManager.updateDownloadService()
            // The event carries the url and thirdId, not the removed object.
            EventBusHelper.postEvent(EventDownloadInfoDeleted(downloadInfo.url, downloadInfo.thirdId))
        }
        return deleted
    }

    /**
     * A thirdId that is given but not found still falls back to the URL, e.g. thirdId "x" with no
     * match and a known url returns the record for that url.
     */
    fun findByUrlOrThirdId(url: String, thirdId: String?): DownloadInfo? {
        var result: DownloadInfo? = null
        // 优先按 thirdId 查找
        if (thirdId != null && !StringUtils.isBlank(thirdId)) {
            result = findByThirdId(thirdId)
        }
        // 如果 thirdId 没找到，或者 thirdId 为空，则按 URL 查找
        if (result == null) {
            result = findByUrl(url)
        }
        return result
    }

    fun findAll(): MutableList<DownloadInfo> {
        return box.query {
            orderDesc(DownloadInfo_.id)
        }.use { it.find() }
    }

    fun findByStatus(@DownloadInfo.DownloadStatus status: Int): MutableList<DownloadInfo> {
        // The status constant is widened to Long for the property condition.
        return box.query(DownloadInfo_.status.equal(status.toLong())).build().use { it.find() }
    }

    fun count2(): Long {
        return box.query {
            orderDesc(DownloadInfo_.id)
        }.use { it.count() }
    }

    fun findByThirdId(thirdId: String): DownloadInfo? {
        return box.query {
            equal(DownloadInfo_.thirdId, thirdId, CASE_SENSITIVE)
        }.use { it.findFirst() }
    }

    fun findByType(type: Int): List<DownloadInfo> {
        return box.query(DownloadInfo_.type.equal(type.toLong())).build().use { it.find() }
    }

    fun update(info: DownloadInfo): Boolean {
        val updated = box.put(info)
        if (updated > 0) {
            EventBusHelper.postEvent(EventDownloadInfoUpdated(info))
        }
        return updated > 0
    }

    /**
     * Refreshes the download service on top of the updated event posted by update, and returns
     * false when no record matches the url or thirdId.
     */
    fun updateStatus(url: String, thirdId: String?, @DownloadInfo.DownloadStatus status: Int): Boolean {
        val info = findByUrlOrThirdId(url, thirdId)
        if (info != null) {
            info.status = status
            val updated = update(info)
            if (updated) {
                DownloadManager.updateDownloadService()
            }
            return updated
        }
        return false
    }
    /**
     * Unlike updateStatus, this leaves the download service untouched and only the updated event
     * is posted.
     */
    fun updateTotalLength(url: String, thirdId: String?, totalLength: Long): Boolean {
        val info = findByUrlOrThirdId(url, thirdId)
        if (info != null) {
            info.totalLength = totalLength
            return update(info)
        }
        return false
    }
}
