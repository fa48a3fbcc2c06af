/*
 * Routes each file-list request to one page cache per access token, drive and parent folder,
 * creating it on first use so that repeated or later page requests reuse its stored pages.
 */
package aliyun.filelist

import java.util.WeakHashMap

object AliyunFileListCacheManager {

    private val caches = WeakHashMap<String, FileListCache>()

    fun getFileList(accessToken: String, driveId: String, parentFileId: String, marker: String?, listener: AliyunFileListCallback) {
        val key = accessToken + "-" + driveId + "-" + parentFileId
        var cache = caches[key]
        if (cache == null) {
            cache = FileListCache(accessToken, driveId, parentFileId)
            caches[key] = cache
        }
        cache.fetchFileList(marker, listener)
    }

    fun evictCache(accessToken: String, driveId: String, parentFileId: String) {
        val key = accessToken + "-" + driveId + "-" + parentFileId
        // Drops every cached page for that folder, so the next request for it goes back to the
        // network.
        caches.remove(key)
    }

}
