/*
 * Shares one DirectoryPageCache per token and path, so repeated loads of a directory reuse its
 * cached pages until removeCache drops it.
 */
package aliyun.filelist

import com.jallarix.kankan.model.BaiduFileInfo
import paging.PageResultCallback
import java.util.WeakHashMap

object FileListCacheManager {

    /**
     * Keys are held weakly, so an entry can be cleared after garbage collection, and the next load
     * then starts an empty cache.
     */
    private val cache = WeakHashMap<String, DirectoryPageCache>()

    fun loadPage(
        access_token: String,
        path: String,
        fromIndex: Int,
        listener: PageResultCallback<BaiduFileInfo>
    ) {
        // For example, token "abc" and path "/a" give the key "abc-/a".
        val key = "$access_token-$path"
        var pageCache = cache[key]
        if (pageCache == null) {
            pageCache = DirectoryPageCache(access_token, path)
            cache[key] = pageCache
        }
        pageCache.loadPage(fromIndex, listener)
    }

    fun removeCache(access_token: String, path: String) {
        val key = "$access_token-$path"
        cache.remove(key)
    }
}
