/*
 * Caches directory listing pages for one token and path, keyed by the start index given to
 * loadPage. A cached page is returned synchronously. Otherwise up to PAGE_SIZE entries are
 * requested, and PageResponseCallback stores the page after handing it to the listener.
 */
package aliyun.filelist

import app.http.callback.NetworkClients
import com.jallarix.kankan.model.BaiduFileInfo
import com.jallarix.kankan.model.BaiduFileListResult
import paging.PageResultCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val PAGE_SIZE = 50

class DirectoryPageCache(
    val accessToken: String,
    val path: String
) {

    /**
     * Keys are exact fromIndex values, so 0 and 50 are separate pages, and a call with 25 misses
     * both.
     */
    private var pages = HashMap<Int, List<BaiduFileInfo>>()

    fun loadPage(fromIndex: Int, listener: PageResultCallback<BaiduFileInfo>) {
        if (pages.containsKey(fromIndex)) {
            listener.onResult(fromIndex, pages[fromIndex]!!)
        } else {
            val page =
                NetworkClients.baiduPanApi.listFiles(accessToken, path, fromIndex, PAGE_SIZE)
            // Two calls for the same uncached index both send a request, and the later answer
            // overwrites the stored page.
            page.enqueue(PageResponseCallback(listener, fromIndex, this))
        }
    }

    class PageResponseCallback(
        private val listener: PageResultCallback<BaiduFileInfo>,
        private val fromIndex: Int,
        private val pageCache: DirectoryPageCache
    ) : Callback<BaiduFileListResult> {

        override fun onFailure(call: Call<BaiduFileListResult>, t: Throwable) {
            listener.onError(fromIndex, t.message)
        }

        override fun onResponse(
            call: Call<BaiduFileListResult>,
            response: Response<BaiduFileListResult>
        ) {
            val fileListResult = response.body()
            // Failures, including a non-zero errno, are not cached, so the next call for this
            // index tries again.
            if (fileListResult == null || fileListResult.errno != 0) {
                listener.onError(fromIndex, null)
                return
            }
            // A null list is stored as empty, so an empty directory is cached like any other page.
            val list = fileListResult.list ?: ArrayList()
            listener.onResult(fromIndex, list)
            pageCache.pages[fromIndex] = list
        }
    }

}
