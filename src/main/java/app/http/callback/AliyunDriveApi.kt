/*
 * Declares Retrofit calls for the Aliyun Drive open API: exchanging and refreshing OAuth tokens,
 * reading drive and VIP info, listing files and getting download URLs. Each method returns a
 * Retrofit Call, so the caller decides whether to execute it synchronously or enqueue it. The
 * leading slash makes each path resolve from the host root of the base URL.
 */
package app.http.callback

import com.jallarix.kankan.model.AliyunAccessTokenResponse
import com.jallarix.kankan.model.AliyunDriveInfoResponse
import com.jallarix.kankan.model.AliyunFileListBody
import com.jallarix.kankan.model.AliyunFileListResponse
import com.jallarix.kankan.model.AliyunGetAccessTokenBody
import com.jallarix.kankan.model.AliyunGetDownloadUrlBody
import com.jallarix.kankan.model.AliyunGetDowonloadUrlResponse
import com.jallarix.kankan.model.AliyunRefreshAccessTokenBody
import com.jallarix.kankan.model.AliyunVipInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AliyunDriveApi {
    @POST("/oauth/access_token")
    fun getAccessToken(@Body body: AliyunGetAccessTokenBody): Call<AliyunAccessTokenResponse>

    /**
     * Uses the same endpoint as getAccessToken; only the body type tells a refresh apart from a
     * code exchange.
     */
    @POST("/oauth/access_token")
    fun refreshAccessToken(@Body body: AliyunRefreshAccessTokenBody): Call<AliyunAccessTokenResponse>

    /**
     * Takes no parameters, so the request carries only what the Retrofit client itself adds.
     */
    @POST("/adrive/v1.0/user/getDriveInfo")
    fun getDriveInfo(): Call<AliyunDriveInfoResponse>

    @POST("/v1.0/user/getVipInfo")
    fun getVipInfo(): Call<AliyunVipInfoResponse>

    @POST("/adrive/v1.0/openFile/list")
    fun listFiles(@Body body: AliyunFileListBody): Call<AliyunFileListResponse>

    /**
     * The file to resolve is named in the body, not in the path.
     */
    @POST("/adrive/v1.0/openFile/getDownloadUrl")
    fun getDownloadUrl(@Body body: AliyunGetDownloadUrlBody): Call<AliyunGetDowonloadUrlResponse>
}
