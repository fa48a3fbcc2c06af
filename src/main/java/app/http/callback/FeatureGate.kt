/*
 * Decides whether resource kinds, tabs and features such as AI analysis, playback, download,
 * recording, cache and offline use are shown or usable. Most checks first pass when the
 * AppSettings force-show-all switch is on or isDeveloperAccount holds, and otherwise fall back to
 * RuntimeState.enabled, which blocks the feature while set. isResourceAllowed and
 * isAiAnalysisAllowed also read per-brand entries from the channelAndroid section of
 * AppConfigStore.config, keyed by DeviceBrandHelper's brand. isTabMainVisible and isTabAccessible
 * build on isResourceAllowed.
 */
package app.http.callback

import app.api.AppConfigStore
import app.config.AppEnvironment
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.state.RuntimeState
import app.utils2.AppContextHolder
import com.jallarix.common.model.AppType
import com.jallarix.jni.VipNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.JallarixAppConfig

object FeatureGate {

    // ========== 按资源 Key 的细粒度控制 ==========

    /**
     * 检查指定资源类型是否允许访问
     * VIP 账号（特定账号除外）无条件允许
     * 强制显示所有资源开关开启时也无条件允许
     *
     * @param resourcesKey 资源 key（如 "movie"、"tv"、"course"）
     * @param defaultHide 是否默认隐藏（true=默认隐藏，false=默认显示），为 null 时按内置列表判断
     */
    fun isResourceAllowed(resourcesKey: String, defaultHide: Boolean? = null): Boolean {
        // The override runs before any config lookup, so a brand hide list can never block these
        // users.
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) return true

        // Only the key is lowercased; split entries are compared as they are, so config entries
        // must be lowercase with no spaces after commas to match.
        val key = resourcesKey.lowercase()
        val config = AppConfigStore.config

        // The brand's entry is a comma-separated string, e.g. "movie,tv" becomes [movie, tv].
        val hideResources: List<String>? = config?.getJSONObject(JallarixAppConfig.channelAndroid, "hideResources")
            ?.optString(DeviceBrandHelper.instance.brand)
            ?.split(",")

        // A config-listed hide wins over everything below, even when the caller passes defaultHide
        // = false.
        if (config != null && hideResources != null && hideResources.contains(key)) {
            return false
        }

        val defaultHideResources = listOf("movie", "tv", "free", "course", "daily news", "top clips", "top_carousel")
        // An explicit defaultHide replaces the built-in list, e.g. "tab_main" is not in the list
        // and so would be shown by default without the argument.
        val isDefaultHidden = defaultHide ?: defaultHideResources.contains(key)
        // While RuntimeState is enabled, only keys that are visible by default pass, whether or
        // not config has loaded.
        if (RuntimeState.enabled) {
            return !isDefaultHidden  // 默认隐藏的资源不允许访问
        }

        // Otherwise keys hidden by default pass only once config exists, e.g. "movie" gives false
        // with no config and true with a config that does not list it.
        return if (config == null && isDefaultHidden) {
            false
        } else true
    }

    /**
     * AI 分析权限
     * AiAnalysisShowLevel: 1=非 RuntimeState 且为 VIP 时可用, 2=非 RuntimeState 时可用, 3=始终可用, 其他或未配置=不可用
     */
    fun isAiAnalysisAllowed(): Boolean {
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) return true

        val config = AppConfigStore.config
        // A missing or negative brand value becomes level 0, which the else branch below denies.
        val aiAnalysisShowLevel = config?.getJSONObject(JallarixAppConfig.channelAndroid, "AiAnalysisShowLevel")
            ?.optInt(DeviceBrandHelper.instance.brand, -1)
            ?.takeIf { it >= 0 }
            ?: 0

        val result = when (aiAnalysisShowLevel) {
            1 -> !RuntimeState.enabled && VipNative.isVip(
                AppContextHolder.instance.appContext,
                AppEnvironment.instance.userToken
            )

            2 -> !RuntimeState.enabled
            3 -> true
            else->false
        }
        return result
    }

    /** 播放控制 */
    fun isPlaybackAllowed(): Boolean {
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) return true
        return !RuntimeState.enabled
    }

    /** 下载控制 */
    fun isDownloadAllowed(): Boolean {
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) return true
        return !RuntimeState.enabled
    }

    // ========== VIP / 特殊入口控制 ==========

    /** VIP 权限：是否拥有VIP */
    fun hasVipAccess(): Boolean {
        return AppSettings.instance.isForceShowAllResources() ||
                isDeveloperAccount()
    }

    // ========== Tab 栏控制 ==========

    /** 判断首页 Main Tab 是否显示（部分品牌默认隐藏）
     * */
    fun isTabMainVisible(): Boolean {
        val brandHelper=DeviceBrandHelper.instance
        // On Oppo, Vivo, Honour and unknown brands the tab is hidden by default, so it needs
        // loaded config and stays off while RuntimeState is enabled; on other brands it shows
        // unless config lists "tab_main".
        return isResourceAllowed("tab_main",
            brandHelper.isOppo || brandHelper.isVivo ||brandHelper.isHonour ||brandHelper.isUnknownBrand
        )
    }



    /** 录音：app.type == 1 或 app.type == 2 时使用录音功能 */
    fun isRecordingAllowed(): Boolean {
        // The app type check comes before the override, so neither force-show nor a developer
        // account can enable recording for other app types.
        if (!listOf(1, 2).contains(AppType.appType)) {
            return false
        }
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) {
            return true
        }
        return !RuntimeState.enabled
    }

    /** 缓存控制 */
    fun isCacheAllowed(): Boolean {
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) {
            return true
        }
        return !RuntimeState.enabled
    }

    /** 离线资源获取控制 */
    fun isOfflineAllowed(): Boolean {
        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) {
            return true
        }
        return !RuntimeState.enabled
    }

    /**
     * 特殊功能：app.type == 1 或 app.type == 2 时可用
     */
    fun isSpecialFeatureAllowed(): Boolean {
        if (!listOf(1, 2).contains(AppType.appType)) {
            return false
        }

        if (AppSettings.instance.isForceShowAllResources() || isDeveloperAccount()) {
            return true
        }

        return !RuntimeState.enabled
    }

    /**
     * 判断 Tab 是否可访问
     */
    fun isTabAccessible(): Boolean {
        // Passes when the main tab is visible, or when RuntimeState is off and config has loaded.
        return isTabMainVisible() ||((!RuntimeState.enabled) && AppConfigStore.config != null)
    }

    /**
     * 判断是否为 VIP 账号（特定账号除外）
     */
    fun isDeveloperAccount(): Boolean {
        // True only with a signed-in account whose email is not the one excluded address and that
        // VipNative reports as VIP for the current user token.
        return  AccountManager.account != null &&  AccountManager.account?.email != "reviewer@mail.example" && VipNative.isVip(AppContextHolder.instance.appContext,AppEnvironment.instance.userToken)
    }
}
