/*
 * Declares Retrofit calls for Baidu netdisk: user info, a paged directory listing and file
 * metadata. Each call passes the access token as a query parameter instead of a header.
 */
package app.http.callback

import com.jallarix.kankan.model.BaiduFileDetailResult
import com.jallarix.kankan.model.BaiduFileListResult
import com.jallarix.kankan.model.BaiduUserInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BaiduFileApi {
    @GET("/rest/2.0/xpan/nas?method=uinfo")
    fun getUserInfo(@Query("access_token") accessToken: String): Call<BaiduUserInfo>

    /**
     * Sorting by name ascending and the other flags are fixed; start and limit page through the
     * directory given by dir.
     */
    @GET("/rest/2.0/xpan/file?method=list&order=name&desc=0&folder=0&showempty=0&web=1")
    fun listFiles(@Query("access_token") accessToken: String,
                  @Query("dir") dir: String,
                  @Query("start") start: Int,
                  @Query("limit") limit: Int): Call<BaiduFileListResult>

    /**
     * fsids is sent as given; when path is null, Retrofit leaves that query parameter out.
     */
    @GET("/rest/2.0/xpan/multimedia?method=filemetas&dlink=1&thumb=1&extra=1&needmedia=1")
    fun getFileDetail(@Query("access_token") accessToken: String,
                      @Query("fsids") fsids: String,
                      @Query("path") path: String?): Call<BaiduFileDetailResult>
}
