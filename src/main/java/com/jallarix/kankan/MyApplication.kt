package com.jallarix.kankan

import android.app.Application
import android.content.Context
import app.config.AppEnvironment
import app.database.ObjectBoxManager
import app.dict.offline.AppDatabase
import app.media2.AppSettings
import app.util2.ContextHolder
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import java.io.File

/**
 * The application: makes the context reachable, points the API at the chosen environment and opens
 * the two ObjectBox stores (words/subtitles, and media records) before any screen starts.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.setAppContext(this)
        ContextHolder.instance.setContext(this)
        AppActivityTracker.init(this, null)
        AppEnvironment.applyApiBaseUrl()
        val dbDir = File(filesDir, "objectbox").absolutePath
        AppDatabase.INSTANCE.init(dbDir, "common")
        ObjectBoxManager.init(dbDir, "kankan")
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
