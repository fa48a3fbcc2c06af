/*
 * Stores the app's flags, counters and user options in the Preferences key-value store, each under
 * a fixed key with a default used when the key is absent. Most properties read and write the store
 * on every access, while a few keep an in-memory copy that is filled on first read or when the
 * object is created and updated by their own setters; a change made to those keys outside this
 * object is therefore not seen. Several setters have follow-up work after storing, such as posting
 * a no-payload event on the event bus, reapplying the API base URL or restoring downloads.
 */
package app.media2

import util.NumberUtils
import android.graphics.RectF
import app.api.AppConfigStore
import app.config.AppEnvironment
import app.http.callback.DownloadManager
import app.media.JsonUtil
import app.state.RuntimeState
import app.utils2.DateFormats
import app.utils2.EventBusHelper
import app.utils2.Preferences
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventShowSubtitleIndex
import com.jallarix.kankan.model.EventSubListLineVisibleFollowChanged
import com.jallarix.kankan.model.EventSubtitlePositionChanged
import com.jallarix.kankan.model.EventSubtitleTextSizeIndex
import com.jallarix.model.JallarixAppConfig
import util.StringUtils

/**
 * Application settings and user preferences.
 */
object AppSettings {
    /** Callers reach the object as `AppSettings.instance`. */
    val instance get() = this

    /**
     * Null until firstLaunchTime is first read in this process.
     */
    private var firstLaunchTimeCache: Long? = null
    private var videoShelterTipCache: Boolean? = null
    private var mediaExportShownCache: Boolean? = null
    /**
     * Set to 1 by the first incColdLaunchMainTimes call, so the stored counter rises at most once
     * per process.
     */
    private var coldLaunchCounted = 0
    /**
     * Holds the current day formatted as yyyyMMdd, a ';' and the number of distinct days recorded;
     * null until first read.
     */
    private var totalUseDaysCache: String? = null
    private var subtitleMenuTipShownCache: Boolean? = null
    /**
     * Read once when the object is created; later reads come from this field, not the store.
     */
    private var soundKeyDoubleClickNextSub = Preferences.getBoolean("SoundKeyDoubleClickNextSub", false)
    private var subListLineVisibleFollow = Preferences.getBoolean("SubListLineVisibleFollow", true)
    var lastLaunchAppVersion: Int
        // System settings
        get() = Preferences.getInt("LastLaunchAppVersion", 0)
        set(version) = Preferences.putInt("LastLaunchAppVersion", version)
    /**
     * The first read ever stores the current time, so the same value is returned from then on.
     */
    val firstLaunchTime: Long
        get() {
            if (firstLaunchTimeCache == null) {
                firstLaunchTimeCache = Preferences.getLong("FirstLaunchTime", 0L)
                // A stored 0 means the key was never written.
                if (firstLaunchTimeCache == 0L) {
                    firstLaunchTimeCache = System.currentTimeMillis()
                    Preferences.putLong("FirstLaunchTime", firstLaunchTimeCache!!)
                }
            }
            return firstLaunchTimeCache!!
        }
    var isPrivacyPolicyAccepted: Boolean
        get() = Preferences.getBoolean("KEY_PRIVACY_POLICY", false)
        set(agreed) {
            // RuntimeState.pending is set before the value is stored.
            RuntimeState.pending = agreed
            Preferences.putBoolean("KEY_PRIVACY_POLICY", agreed)
        }
    /**
     * Same value as isTestEnvironment, offered as a function.
     */
    fun isTest(): Boolean = isTestEnvironment

    var isTestEnvironment: Boolean
        get() = Preferences.getBoolean("KEY_TEST_ENVIRONMENT", false)
        set(isTestEnvironment) {
            Preferences.putBoolean("KEY_TEST_ENVIRONMENT", isTestEnvironment)
            // Runs after the new flag is stored.
            AppEnvironment.applyApiBaseUrl()
        }
    /**
     * Reads the stored count and writes it plus one, e.g. 4 becomes 5; later calls in the same
     * process do nothing.
     */
    fun incColdLaunchMainTimes() {
        if (coldLaunchCounted == 0) {
            coldLaunchCounted = 1
            Preferences.putInt("ColdLaunchMainTimes", coldLaunchMainTimes + 1)
        }
    }
    val coldLaunchMainTimes: Int
        get() = Preferences.getInt("ColdLaunchMainTimes", 0)
    /**
     * Adds one day to the count the first time it runs on a new day: with the cache holding the
     * previous day and count 3, it stores today's date with count 4; a second call on the same day
     * changes nothing.
     */
    fun recordTotalUseDays() {
        if (totalUseDaysCache == null) {
            totalUseDaysCache = Preferences.getString("TotalUseDays", "")
        }
        // If formatting yields null, currentDay is empty and every string starts with it, so
        // nothing is recorded.
        val currentDay = DateFormats.formatUtcTime(
            System.currentTimeMillis(),
            "yyyyMMdd", DateFormats.defaultZone, ""
        ) ?: ""
        if (!(totalUseDaysCache ?: "").startsWith(
                currentDay,
                false
            )
        ) {
            // totalUseDays parses the old count from the same cache before it is overwritten.
            totalUseDaysCache = currentDay + ";" + (totalUseDays + 1)
            Preferences.putString("TotalUseDays", totalUseDaysCache!!)
        }
    }
    /**
     * Returns the number after the ';' in the cached string, or 0 when the string is blank or
     * parsing fails.
     */
    val totalUseDays: Int
        get() {
            if (totalUseDaysCache == null) {
                totalUseDaysCache = Preferences.getString("TotalUseDays", "")
            }
            if (totalUseDaysCache == null || StringUtils.isBlank(totalUseDaysCache!!)) {
                return 0
            }
            try {
                val segments: List<String> =
                    totalUseDaysCache!!.split(";", ignoreCase = false, limit = 0)
                // A string without a ';' has no second segment and throws, which is caught below
                // and gives 0.
                return segments[1].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

    val autoSearchSubtitleNum: Int
        get() = Preferences.getInt("AutoSearchSubtitleNum", 0)
    fun incAutoSearchSubtitleNum() {
        Preferences.putInt("AutoSearchSubtitleNum", this.autoSearchSubtitleNum + 1)
    }
    val netdiskSpeedAlertNum: Int
        get() = Preferences.getInt("NetdiskSpeedAlertNum", 0)
    fun incNetdiskSpeedAlertNum() {
        Preferences.putInt("NetdiskSpeedAlertNum", this.netdiskSpeedAlertNum + 1)
    }
    val localVideoPlayNum: Int
        get() = Preferences.getInt("LocalVideoPlayNum", 0)
    fun incLocalVideoPlayNum() {
        Preferences.putInt("LocalVideoPlayNum", this.localVideoPlayNum + 1)
    }
    var videoTotalPlayTime: Long
        get() = Preferences.getLong("VideoTotalPlayTime", 0L)
        set(time) = Preferences.putLong("VideoTotalPlayTime", time)
    /**
     * Each VIP function type has its own stored integer under "VipFunc" plus the type number.
     */
    fun getVipFunc(@VipFuncManager.VipFunctionType vipFunctionType: Int): Int {
        return Preferences.getInt("VipFunc$vipFunctionType", 0)
    }

    fun setVipFunc(@VipFuncManager.VipFunctionType vipFunctionType: Int, num: Int) {
        Preferences.putInt("VipFunc$vipFunctionType", num)
    }

    // User-configurable settings
    var subtitlePosition: Int
        get() = Preferences.getInt("SubtitlePosition", 2)
        set(position) {
            // The event is posted after the value is stored and carries no data, so listeners must
            // read the property themselves.
            Preferences.putInt("SubtitlePosition", position)
            EventBusHelper.postEvent(EventSubtitlePositionChanged())
        }
    var subtitleTextSizeIndex: Int
        get() = Preferences.getInt("SubtitleTextSizeIndex", 1)
        set(index) {
            Preferences.putInt("SubtitleTextSizeIndex", index)
            EventBusHelper.postEvent(EventSubtitleTextSizeIndex())
        }
    var isAmplifyAudioSound: Boolean
        get() = Preferences.getBoolean("AMPLIFY_AUDIO_SOUND", false)
        set(amplify) = Preferences.putBoolean("AMPLIFY_AUDIO_SOUND", amplify)
    var isVideoCtrlBtnLandLeft: Boolean
        get() = Preferences.getBoolean("VideoCtrlBtnLandLeft", true)
        set(left) = Preferences.putBoolean("VideoCtrlBtnLandLeft", left)
    var isDownloadOnlyWifi: Boolean
        get() = Preferences.getBoolean("DownloadOnlyWifi", true)
        set(wifi) {
            Preferences.putBoolean("DownloadOnlyWifi", wifi)
            // Downloads are restored right after the new Wi-Fi-only choice is stored.
            DownloadManager.restoreDownloads()
        }
    var isFullscreenAutoHideToolbar: Boolean
        get() = Preferences.getBoolean("FullscreenAutoHideToolbar", false)
        set(auto) = Preferences.putBoolean("FullscreenAutoHideToolbar", auto)
    var isPlayerBackgroundAutoPause: Boolean
        get() = Preferences.getBoolean("PlayerBackgroundAutoPause", false)
        set(pause) = Preferences.putBoolean("PlayerBackgroundAutoPause", pause)

    // UI tips
    var isShowWelcomeDialog: Boolean
        get() = Preferences.getBoolean("ShowWelcomeDialog", false)
        set(shown) = Preferences.putBoolean("ShowWelcomeDialog", shown)
    var isShowSubtitleIndex: Boolean
        get() = Preferences.getBoolean("ShowSubtitleIndex", true)
        set(show) {
            Preferences.putBoolean("ShowSubtitleIndex", show)
            EventBusHelper.postEvent(EventShowSubtitleIndex())
        }

    // Developer / test
    val isDeveloperViewEnabled: Boolean
        get() = if (Preferences.getBoolean("STPs", false)) {
            // Needs both the local "STPs" flag and the remote config's showDeveloperView value.
            val config = AppConfigStore.getConfig()
            NumberUtils.isTrue(config?.androidAppConfig?.showDeveloperView)
        } else {
            false
        }

    fun setStpsEnabled(enabled: Boolean) {
        Preferences.putBoolean("STPs", enabled)
    }

    /**
     * Uses the same key that isFuncGuided reads.
     */
    fun setFuncGuided(funcName: String, isGuided: Boolean) {
        Preferences.putBoolean("FuncGuided" + funcName, isGuided)
    }

    val guideVideoUrl: String
        get() {
            var url = AppConfigStore.getConfig()?.getString(
                JallarixAppConfig.channelComm, "guideVideo"
            )
            // A missing config, missing value or blank value falls back to the built-in URL.
            if (url == null || StringUtils.isBlank(url)) {
                url = "http://media.example/guide-video.mp4"
            }
            return url
        }
    var playerType: Int
        get() = Preferences.getInt("PlayerType", 0)
        set(type) = Preferences.putInt("PlayerType", type)
    /**
     * Stored as JSON of a RectF; the getter never returns null, while setting null removes the key
     * so later reads give the default.
     */
    var shelterPaddingRatio: RectF?
        get() {
            // Default in RectF order left, top, right, bottom.
            val defaultRatio = RectF(0.01f, 0.7f, 0.01f, 1.0E-3f)
            val json = Preferences.getString("ShelterPaddingRatio", null) ?: return defaultRatio
            if (StringUtils.isBlank(json)) {
                return defaultRatio
            }
            try {
                val result = JsonUtil.fromJson(json, RectF::class.java)
                // Missing, blank, unparseable or null-parsed JSON all give the default.
                return result ?: defaultRatio
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return defaultRatio
        }
        set(ratio) {
            if (ratio == null) {
                Preferences.remove("ShelterPaddingRatio")
            } else {
                Preferences.putString("ShelterPaddingRatio", JsonUtil.toJson(ratio))
            }
        }
    /**
     * Cached after the first read; the setter updates both the cache and the store.
     */
    var isVideoShelterTip: Boolean
        get() {
            if (videoShelterTipCache == null) {
                videoShelterTipCache = Preferences.getBoolean("VideoShelterTip", false)
            }
            return videoShelterTipCache!!
        }
        set(shown) {
            videoShelterTipCache = shown
            Preferences.putBoolean("VideoShelterTip", shown)
        }
    /**
     * Function form of the same flag.
     */
    fun isSoundKeyDoubleClickNextSub(): Boolean = soundKeyDoubleClickNextSub

    var isSoundKeyDoubleClickNextSub: Boolean
        /**
         * The renamed JVM getter avoids a clash with the isSoundKeyDoubleClickNextSub() function,
         * which would otherwise have the same JVM signature.
         */
        @JvmName("soundKeyDoubleClickNextSubValue") get() = soundKeyDoubleClickNextSub
        set(enabled) {
            soundKeyDoubleClickNextSub = enabled
            Preferences.putBoolean("SoundKeyDoubleClickNextSub", enabled)
        }

    /**
     * Served from the field loaded at creation; the setter also posts an event after storing.
     */
    var isSubListLineVisibleFollow: Boolean
        get() = subListLineVisibleFollow
        set(enabled) {
            subListLineVisibleFollow = enabled
            Preferences.putBoolean("SubListLineVisibleFollow", enabled)
            EventBusHelper.postEvent(EventSubListLineVisibleFollowChanged())
        }

    var isSubtitleMenuTipShown: Boolean
        get() {
            if (subtitleMenuTipShownCache == null) {
                subtitleMenuTipShownCache = Preferences.getBoolean("SubtitleMenuTipShown", false)
            }
            // Cached after the first read.
            return NumberUtils.isTrue(subtitleMenuTipShownCache)
        }
        set(shown) {
            subtitleMenuTipShownCache = shown
            Preferences.putBoolean("SubtitleMenuTipShown", shown)
        }
    var isTabScreenPause: Boolean
        get() = Preferences.getBoolean("TabScreenPause", true)
        set(pause) = Preferences.putBoolean("TabScreenPause", pause)
    var isForceShowAllResources: Boolean
        /**
         * Renamed for the same reason as the sound-key getter: the function below has the getter's
         * JVM name.
         */
        @JvmName("forceShowAllResourcesValue") get() = Preferences.getBoolean("forceShowAllResources", false)
        set(show) = Preferences.putBoolean("forceShowAllResources", show)

    /** Most callers ask `isForceShowAllResources()`. */
    fun isForceShowAllResources(): Boolean = isForceShowAllResources
    /**
     * Reads the key written by setFuncGuided, false when never set.
     */
    fun isFuncGuided(funcName: String): Boolean {
        return Preferences.getBoolean("FuncGuided$funcName", false)
    }

    var isModeSwitchShowDialog: Boolean
        get() = Preferences.getBoolean("ModeSwitchShowDialog", true)
        set(show) = Preferences.putBoolean("ModeSwitchShowDialog", show)
    var isMediaExportShown: Boolean
        get() {
            if (mediaExportShownCache == null) {
                mediaExportShownCache = Preferences.getBoolean("MediaExportShown", false)
            }
            // Cached after the first read; the setter updates both the cache and the store.
            return NumberUtils.isTrue(mediaExportShownCache)
        }
        set(shown) {
            mediaExportShownCache = shown
            Preferences.putBoolean("MediaExportShown", shown)
        }

}
