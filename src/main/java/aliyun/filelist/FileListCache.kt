/*
 * Fetches pages of a drive folder listing and keeps each successful page in memory, keyed by its
 * marker, so repeat requests are answered from that map without a new call. On a miss, an
 * asynchronous listFiles call is queued, and its callback reports to the listener and stores the
 * page. Errors are reported but never stored, so a later call for the same page tries again.
 */
package aliyun.filelist

import app.http.callback.NetworkClients
import app.media.JsonUtil
import app.utils2.AppLogger
import com.jallarix.kankan.model.AliyunErrorResponse
import com.jallarix.kankan.model.AliyunFileListBody
import com.jallarix.kankan.model.AliyunFileListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

class FileListCache(
        private val accessToken: String,
        private val driveId: String,
        val parentFileId: String
) {

    private var responses = HashMap<String, AliyunFileListResponse>()

    fun fetchFileList(marker: String?, listener: AliyunFileListCallback) {
        // The first page (no marker) is cached under "0"
        val key = marker ?: "0"
        // A hit calls the listener at once on the caller's thread, while a miss reports later from
        // the network callback.
        if (responses.containsKey(key)) {
            val response = responses[key]!!
            listener.onSuccess(marker, response)
        } else {
            AppLogger
                    .debug("AliyunNetdiskAuth  getFileList  request  drive_id=$driveId  parent_file_id=$parentFileId  marker=$marker")
            NetworkClients.aliyunApi
                    .listFiles(AliyunFileListBody(driveId, parentFileId, marker)).enqueue(object : Callback<AliyunFileListResponse> {
                        override fun onResponse(call: Call<AliyunFileListResponse>, response: Response<AliyunFileListResponse>) {
                            if (response.isSuccessful) {
                                // A successful call with no body becomes a response with an empty
                                // items list, so the listener gets no null page.
                                val resp = (response.body()
                                        ?: AliyunFileListResponse().apply { items = ArrayList(0) })
                                listener.onSuccess(marker, resp)
                                // The page is stored only after the listener returns, so a second
                                // fetch for the same marker made before then sends another
                                // request.
                                responses[key] = resp
                                AppLogger
                                        .debug("AliyunNetdiskAuth  getFileList  onSuccess  parent_file_id=$parentFileId  size=${resp.items?.size}  next_marker=${resp.next_marker}")
                            } else {
                                val errorBody = response.errorBody()?.string()
                                AppLogger
                                        .debug("AliyunNetdiskAuth  getFileList  failed  parent_file_id=$parentFileId  $errorBody")
                                var errorMsg: String? = null
                                // If fromJson gives null, errorMsg stays null and the listener is
                                // called with a null message.
                                val error = JsonUtil.fromJson(errorBody, AliyunErrorResponse::class.java)
                                if (error != null) errorMsg = error.message
                                listener.onError(marker, errorMsg)
                            }
                        }

                        // A transport failure caches nothing and passes the throwable's message,
                        // which may be null.
                        override fun onFailure(call: Call<AliyunFileListResponse>, t: Throwable) {
                            listener.onError(marker, t.message)
                        }
                    })
        }
    }

}
