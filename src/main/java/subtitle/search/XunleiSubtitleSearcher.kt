/*
 * Searches a subtitle web service by keyword. search builds a GET URL from a base URL, which a
 * system property can override, plus the encoded keyword, and enqueues it on the shared OkHttp
 * client. The nested callback parses the JSON reply and keeps only non-null, valid entries as
 * SearchSubTitle. It posts the success or failure to the caller through MainThreadExecutor.
 */
package subtitle.search

import app.media.JsonUtil
import app.translation.httpClient
import app.utils2.MainThreadExecutor
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.SearchSubTitle
import com.jallarix.kankan.model.SearchSubTitleResultXunlei
import util.StringUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder

class XunleiSubtitleSearcher : SubtitleSearcher {
    override fun search(
        keyWord: String,
        callback: HttpResult<MutableList<SearchSubTitle>>,
    ) {
        // URLEncoder writes spaces as '+', so they are rewritten to %20; "the office" becomes
        // the%20office.
        val request: Request =
            Request.Builder().url(System.getProperty("zalberix.xunlei.baseUrl", "http://subtitle.kankan.xunlei.com:8000") + "/search.json/mname=" + URLEncoder.encode(keyWord, "UTF-8").replace("+", "%20"))
                .get().build()
        httpClient.newCall(request)
            .enqueue(XunleiSearchCallback(callback))
    }

    private class XunleiSearchCallback(private val callback: HttpResult<MutableList<SearchSubTitle>>) :
        Callback {
        override fun onFailure(call: Call, e: IOException) {
            MainThreadExecutor.execute { callback.onFail(null, e) }
        }

        override fun onResponse(call: Call, response: Response) {
            var result: SearchSubTitleResultXunlei? = null
            var json: String? = ""
            val responseBody = response.body
            if (responseBody != null) {
                // A read error goes through onFailure, so the caller still receives the exception,
                // and the return stops further handling.
                json = try { responseBody.string() } catch (e: IOException) { onFailure(call, e); return }
            }
            // A missing body or blank text reports failure without an exception.
            if (json == null || StringUtils.isEmpty(json)) {
                MainThreadExecutor.execute { callback.onFail() }
                return
            }
            try {
                result = JsonUtil.fromJson(
                    json,
                    SearchSubTitleResultXunlei::class.java
                )
            } catch (e: Exception) {
                // Parse errors are only printed, so result stays null and the check below reports
                // failure.
                e.printStackTrace()
            }
            if (result == null) {
                MainThreadExecutor.execute { callback.onFail() }
                return
            }
            val list: MutableList<SearchSubTitle> = ArrayList()
            val sub = result.sublist
            if (sub != null) {
                for (subXunlei in sub) {
                    if (subXunlei != null && subXunlei.isValid()) {
                        list.add(SearchSubTitle(subXunlei))
                    }
                }
            }
            // A reply that parsed but held no valid entries still succeeds, with an empty list.
            MainThreadExecutor.execute { callback.onSuccess(list) }
        }
    }
}
