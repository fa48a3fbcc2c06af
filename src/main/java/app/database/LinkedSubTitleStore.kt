/*
 * Links video URIs to subtitle URIs in ObjectBox. Lookups match a video by thirdId or URI,
 * upsertSubTitle rewrites the subtitle of a found link or creates a new one, and the rename and
 * replace methods rewrite stored URIs after files or folders move.
 */
package app.database

import com.jallarix.kankan.model.LinkedSubTitle
import com.jallarix.kankan.model.LinkedSubTitle_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE
import util.StringUtils

/**
 * LinkedSubTitle 数据存储管理类
 */
object LinkedSubTitleStore {

    @JvmField
    val box: Box<LinkedSubTitle> = ObjectBoxManager.getLinkedSubTitleBox()

    fun upsertSubTitle(videoUri: String, videoThirdId: String?, subTitleUri: String): Boolean {
        val linkedSubTitle = findByVideo(videoUri, videoThirdId)
        return if (linkedSubTitle != null) {
            linkedSubTitle.subTitleUri = subTitleUri
            insert(linkedSubTitle) > 0
        } else {
            box.put(LinkedSubTitle(videoUri, videoThirdId, subTitleUri)) > 0
        }
    }

    fun findByVideo(videoUri: String, videoThirdId: String?): LinkedSubTitle? {
        return if (videoThirdId != null && !StringUtils.isBlank(videoThirdId)) {
            // Either field may match, and no order is set, so which of several hits is returned is
            // not fixed.
            box.query(LinkedSubTitle_.videoThirdId.equal(videoThirdId).or(LinkedSubTitle_.videoUri.equal(videoUri))).build().use { it.findFirst() }
        } else {
            box.query(LinkedSubTitle_.videoUri.equal(videoUri)).build().use { it.findFirst() }
        }
    }

    /**
     * Subtitle and video URIs are rewritten in two passes. The second query runs after the first
     * put, so a link holding both URIs under oldFolder gets both updated.
     */
    fun renameFolder(oldFolder: String, newFolder: String) {
        val subTitles = box.query {
            startsWith(LinkedSubTitle_.subTitleUri, oldFolder, CASE_SENSITIVE)
        }.use { it.find() }.filter { isInFolder(it.subTitleUri, oldFolder) }
        for (subTitle in subTitles) {
            // Keeps the part after the old prefix: oldFolder "/a/b" and newFolder "/c" turn
            // "/a/b/x.srt" into "/c/x.srt".
            subTitle.subTitleUri = newFolder + subTitle.subTitleUri.substring(oldFolder.length)
        }
        box.put(subTitles)

        val videos = box.query {
            startsWith(LinkedSubTitle_.videoUri, oldFolder, CASE_SENSITIVE)
        }.use { it.find() }.filter { isInFolder(it.videoUri, oldFolder) }
        for (subTitle in videos) {
            subTitle.videoUri = newFolder + subTitle.videoUri.substring(oldFolder.length)
        }
        box.put(videos)
    }

    private fun isInFolder(path: String, folder: String): Boolean {
        // Callers pass only paths that start with folder, so indexing at folder.length stays in
        // range unless the lengths are equal. With folder "/a/b", "/a/b/x" passes and "/a/bc/x" is
        // rejected. A folder ending in '/' accepts every path with that prefix.
        return path.length == folder.length || folder.endsWith("/") || path[folder.length] == '/'
    }

    fun replaceSubTitleUri(oldSubtitle: String, newSubtitle: String) {
        val subTitles = box.query {
            equal(LinkedSubTitle_.subTitleUri, oldSubtitle, CASE_SENSITIVE)
        }.use { it.find() }
        for (subTitle in subTitles) {
            subTitle.subTitleUri = newSubtitle
        }
        box.put(subTitles)
    }

    fun replaceVideoUri(oldVideo: String, newVideo: String) {
        val videos = box.query {
            equal(LinkedSubTitle_.videoUri, oldVideo, CASE_SENSITIVE)
        }.use { it.find() }
        for (subTitle in videos) {
            subTitle.videoUri = newVideo
        }
        box.put(videos)
    }

    fun insert(subTitle: LinkedSubTitle): Long {
        return box.put(subTitle)
    }
}
