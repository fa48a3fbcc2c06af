/*
 * Fetches YouTube video details from a RapidAPI endpoint over OkHttp, with an in-memory cache and
 * client-side throttling. loadVideo first serves a still-valid cached result, then rejects, delays
 * or immediately starts the request based on shared counters. fetchVideoFromApi makes the call
 * with a randomly chosen key that loadApiKeys reads from remote config. The requesting flag,
 * request count and last success time are shared by all callers and updated from OkHttp callback
 * threads. Network outcomes are posted to the main thread through MainThreadExecutor.
 */
package app.media2

import android.util.LruCache
import app.api.AppConfigStore
import ext.orZero
import app.media.JsonUtil
import app.translation.httpClient
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor
import app.util2.TaskScheduler
import app.utils2.UrlParams
import com.google.common.collect.Lists
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.YoutubeVideoResult
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import kotlin.random.Random

object YoutubeUtil {

    /**
     * 视频结果缓存
     */
    private val videoCache: LruCache<String, YoutubeVideoResult> =
        LruCache<String, YoutubeVideoResult>(300)

    /**
     * Time of the last HTTP-successful response, used by both the 8-second throttle and the delay
     * ramp.
     */
    @Volatile
    private var lastRequestTime: Long = 0

    /**
     * Count of successful responses. Once it exceeds requestLimit, calls within 8 seconds of the
     * last success are rejected and later ones are delayed.
     */
    @Volatile
    private var requestCount: Int = 0
    private var requestLimit: Int = 3

    /**
     * True while a call is in flight or scheduled, and any loadVideo arriving then is rejected.
     */
    @Volatile
    private var requesting: Boolean = false

    private val apiKeys: ArrayList<String> =
        ArrayList<String>(8)

    init {
        //初始化时加载key
        loadApiKeys()
    }

    /**
     * Entries that fail isValid are evicted on read so that the caller refetches.
     */
    fun getCachedVideo(videoId: String): YoutubeVideoResult? {
        var videoResult: YoutubeVideoResult? = videoCache.get(videoId)
        if (videoResult != null && videoResult.isValid().not()) {
            videoCache.remove(videoId)
            videoResult = null
        }
        return videoResult
    }

    /**
     * The keys are copied first so that the pick works on a snapshot. With no loaded keys a single
     * built-in literal is used, and with several keys one is chosen uniformly at random.
     */
    fun pickApiKey(): String {
        val allKeys: ArrayList<String> =
            if (apiKeys.isEmpty()) arrayListOf("YOUR_RAPIDAPI_KEY") else Lists.newArrayList<String>(
                apiKeys
            )
        val key: String = if (allKeys.size == 1) allKeys[0] else allKeys[Random.nextInt(allKeys.size)]
        return key
    }

    /**
     * 单个视频加载
     */
    fun loadVideo(videoId: String, listener: HttpResult<YoutubeVideoResult>) {

        val videoResult: YoutubeVideoResult? = getCachedVideo(videoId)
        if (videoResult != null) {
            // A cache hit is still posted, so it reaches the listener on the main thread like a
            // network result.
            MainThreadExecutor.post { listener.onSuccess(videoResult) }
            return
        }
        if (shouldRateLimit()) {
            // This failure is reported synchronously on the caller's thread.
            listener.onFail("You operate too frequently！", null)
            return
        }
        var delay: Long = 0
        // The delay shrinks linearly from 10 s to 0 over the 180 s after the last success; for
        // example, 90 s elapsed gives (1 - 0.5) * 10000 = 5000 ms.
        if (requestCount > requestLimit) {
            val time = System.currentTimeMillis() - lastRequestTime
            if (time < 180000) {
                delay = ((1 - time.toFloat() / 180000) * 10000).toLong()
            }
        }
        // Delays under 100 ms run at once; for example, 179 s elapsed yields about 55 ms.
        if (delay < 100) {
            fetchVideoFromApi(videoId, listener)
        } else {
            // Set before scheduling so that calls arriving during the wait are rejected by
            // shouldRateLimit.
            requesting = true
            TaskScheduler.schedule(
                { fetchVideoFromApi(videoId, listener) }, delay
            )
        }
    }

    /**
     * Because && binds tighter than ||, an in-flight call always blocks, while the 8-second window
     * blocks only once requestCount exceeds requestLimit.
     */
    fun shouldRateLimit() =
        requesting || (System.currentTimeMillis() - lastRequestTime < 8000) && (requestCount > requestLimit)

    fun fetchVideoFromApi(
        videoId: String,
        listener: HttpResult<YoutubeVideoResult>
    ) {
        // The base URL can be overridden by a JVM system property. Videos and subtitles are
        // requested; audios and related items are not.
        val url = (System.getProperty("zalberix.youtube.baseUrl", "https://youtube-media-downloader.p.rapidapi.com") + "/v2/video/details"
                + "?videoId=" + videoId
                + "&videos=true"
                + "&audios=false"
                + "&subtitles=true"
                + "&related=false")
        val host = pickApiKey()
        AppLogger.instance.debug("YoutubeUtil  load url :   $url")
        val request = Request.Builder()
            .url(url)
            .get()
            .addHeader("X-RapidAPI-Key", host)
            .addHeader("X-RapidAPI-Host", "youtube-media-downloader.p.rapidapi.com")
            .build()

        // Cleared on every callback path before the listener is notified.
        requesting = true
        httpClient.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    requesting = false
                    AppLogger.instance.debug("YoutubeUtil  onFailure : " + e.message)
                    MainThreadExecutor.post { listener.onFail(e.message, e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    requesting = false
                    if (response.isSuccessful) {
                        // Only successful HTTP responses advance the throttle counters, and
                        // failures and error codes leave them unchanged.
                        lastRequestTime = System.currentTimeMillis()
                        requestCount++
                        val good = try { (response.body?.string() ?: "") } catch (e: IOException) { onFailure(call, e); return }
                        try {
                            val youtubeVideoResult: YoutubeVideoResult? =
                                JsonUtil.instance.fromJson(
                                    good,
                                    YoutubeVideoResult::class.java
                                )
                            // Only results with at least one video item are cached and delivered.
                            // A null parse or an empty list calls onFail with no arguments.
                            if (youtubeVideoResult != null && youtubeVideoResult.videos?.items?.size.orZero()>0) {
                                videoCache.put(videoId, youtubeVideoResult)
                                MainThreadExecutor.post { listener.onSuccess(youtubeVideoResult) }
                            } else {
                                MainThreadExecutor.post { listener.onFail() }
                            }
                        } catch (e: Exception) {
                            // Parse exceptions are logged and then passed to the listener.
                            e.printStackTrace()
                            AppLogger.instance.debug("YoutubeUtil  paese  failed : " + e.message)
                            MainThreadExecutor.post { listener.onFail(null, e) }
                        }
                    } else {
                        AppLogger.instance.debug("YoutubeUtil  not success")
                        // Error responses are closed before their message is posted.
                        response.close()
                        MainThreadExecutor.post { listener.onFail(response.message, null) }
                    }
                }
            })
    }

    fun extractVideoId(url: String): String? {
        if (url.contains(".youtube.com/watch")) {
            val param = UrlParams.parseUrlParams(url)
            return param["v"]
        }
        if (url.contains(".youtube.com/shorts/")) {
            // Strips the query, then takes the text after /shorts/, so a path ending in
            // /shorts/abc?x=1 gives abc.
            val obj = url.split("?")[0]
            val split = obj.split("/shorts/")
            if (split.size > 1) {
                return split[1]
            }
        }
        return null
    }


    @Suppress("UNCHECKED_CAST")
    fun loadApiKeys() {
        val hashs: ArrayList<String> =
            ArrayList<String>(8)
        // A missing config or mk_hash array leaves the key list empty, so pickApiKey falls back to
        // its literal.
        val commConfig: JSONObject? = AppConfigStore.config?.commConfig
        if (commConfig != null) {
            val arr: JSONArray? = commConfig.optJSONArray("mk_hash")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val good: String = arr.optString(i) ?: continue
                    // Blank entries are skipped so that they can never be picked.
                    if (good.isBlank()) continue
                    hashs.add(good)
                }
            }
        }
        // The shared list is cleared and refilled, so each call replaces all previously loaded
        // keys.
        apiKeys.clear()
        apiKeys.addAll(hashs)
    }
}
