package com.jallarix.kankan

import android.app.Application
import android.content.Context
import android.content.Intent
import app.api.AppConfigStore
import app.config.AppEnvironment
import app.database.ObjectBoxManager
import app.dict.offline.AppDatabase
import app.http.callback.DownloadManager
import app.http.callback.isReviewMode
import app.media.VideoIdProvider
import app.media.VideoSubtitleResolver
import app.media2.AppSettings
import app.state.RuntimeState
import app.util2.ContextHolder
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import app.utils2.EventBusHelper
import app.utils2.MainThreadExecutor
import cn.leancloud.cache.InMemorySetting
import cn.leancloud.core.AppConfiguration
import cn.leancloud.core.LeanCloud
import com.arthenica.ffmpegkit.FFprobeKit
import com.jallarix.kankan.service.BelriVexSeivice
import com.jallarix.model.EventJallarixAppConfigChanged
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The application: makes the context reachable, points the API and the LeanCloud backend at the
 * chosen servers, opens the two ObjectBox stores (words/subtitles, and media records), keeps the
 * review state of the config in RuntimeState, and starts the local media proxy and the download
 * manager before any screen starts.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.setAppContext(this)
        ContextHolder.instance.setContext(this)
        AppActivityTracker.init(this, null)
        AppEnvironment.applyApiBaseUrl()
        initLeanCloud()
        val dbDir = File(filesDir, "objectbox").absolutePath
        AppDatabase.INSTANCE.init(dbDir, "common")
        ObjectBoxManager.init(dbDir, "kankan")
        RuntimeState.timestamp = AppSettings.firstLaunchTime
        refreshRuntimeState()
        EventBusHelper.register(this)
        startService(Intent(this, BelriVexSeivice::class.java))
        DownloadManager.observeEngineStart()
        VideoSubtitleResolver.subtitleLookup = videoDurations
    }

    /**
     * A video's length in ms, as FFmpegUtil reads it from ffprobe: what the players and the
     * transcoder fall back on (through VideoSubtitleResolver) when their own source reports none.
     */
    private val videoDurations = object : VideoIdProvider {
        override fun getVideoId(videoUri: String): Int? =
            FFprobeKit.getMediaInformation(videoUri).mediaInformation?.duration?.toDoubleOrNull()?.let { (it * 1000).toInt() }
    }

    /**
     * The LeanCloud backend (accounts, new words, shares, files) at the server the
     * zalberix.leancloud.baseUrl setting names; the app id and key come from the
     * zalberix.leancloud.appId/appKey settings. Without a server setting the SDK stays
     * uninitialised. The SDK's caches live under this app's files and cache folders.
     */
    private fun initLeanCloud() {
        val serverUrl = System.getProperty("zalberix.leancloud.baseUrl") ?: return
        val files = File(filesDir, "leancloud").absolutePath
        val cache = File(cacheDir, "leancloud").absolutePath
        AppConfiguration.configCacheSettings(
            "$files/important", "$files/document", "$cache/file", "$cache/query", "$cache/command",
            "$cache/analytics", InMemorySetting()
        )
        // As the Android SDK does: results are delivered on the main thread.
        AppConfiguration.config(true) { Schedulers.from { MainThreadExecutor.execute(it) } }
        LeanCloud.initialize(
            System.getProperty("zalberix.leancloud.appId") ?: packageName,
            System.getProperty("zalberix.leancloud.appKey") ?: "",
            serverUrl
        )
    }

    /** RuntimeState.enabled follows the config's review mode, which gates resources and features. */
    private fun refreshRuntimeState() {
        RuntimeState.enabled = AppConfigStore.config?.isReviewMode() == true
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: EventJallarixAppConfigChanged) {
        refreshRuntimeState()
    }

    /**
     * Counts a cold start of the main screen and the day of use.
     */
    fun reportLaunchCount() {
        AppSettings.incColdLaunchMainTimes()
        AppSettings.recordTotalUseDays()
    }

    companion object {
        lateinit var instance: MyApplication
            private set

        fun getContext(): Context = instance.applicationContext

        /** The test-environment setting changed: the API base URL follows it. */
        fun refreshEnvironment() {
            AppEnvironment.applyApiBaseUrl()
        }

        /** Closes every screen; the process ends with the last one. */
        fun exitApp() {
            AppActivityTracker.finishAll()
        }

        fun onPrivacyPolicyAgreed() {
            AppSettings.isPrivacyPolicyAccepted = true
        }

        /** Without consent the app does not run. */
        fun onPrivacyPolicyRejected() {
            AppSettings.isPrivacyPolicyAccepted = false
            exitApp()
        }
    }
}
