package app.config

import app.api.AppConfigStore
import app.config2.LanguageConfig
import app.http.callback.FeatureGate
import app.media.LanguageDetector
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import config.ApiConfig
import app.utils2.AppInfoUtils
import app.utils2.UrlParams
import com.jallarix.model.JallarixAppConfig
import com.jallarix.logic.AccountManager

/**
 * 应用环境相关配置和常量
 * 包含环境偏移、字体大小映射、服务器地址等
 */
object AppEnvironment {
    /** Callers reach the object as `AppEnvironment.instance`. */
    val instance get() = this


    // ==================== 环境偏移 ====================

    /**
     * 环境偏移量（应用类型为 3 时为 6，否则为 0）
     */
    val shelterOffset: Int = if (DeviceBrandHelper.resolveAppType() == 3) 6 else 0

    // ==================== 字体大小映射表 ====================

    /**
     * 字幕字体大小映射表
     */
    val subtitleSizes: Array<Array<Float>>
        get() = subtitleSizeTable

    val subtitleSizeTable: Array<Array<Float>> = arrayOf(
        arrayOf(0.026f, 13.0f),
        arrayOf(0.03f, 14.5f),
        arrayOf(0.035f, 16.0f),
        arrayOf(0.04f, 18.0f)
    )

    // ==================== 应用标识 ====================

    val APP_KEY: String = if (DeviceBrandHelper.resolveAppType() == 3) "exampleapp_jp" else "exampleapp"

    // ==================== 配置链接 ====================

    /**
     * 隐私政策链接
     */
    val privacyPolicy: String = "http://www.exampleapp.example/privacy/exampleapp_and.html"

    /**
     * 用户协议链接
     */
    val userAgreement: String = "https://www.exampleapp.example/user_agreement.html"

    /**
     * 儿童隐私政策链接（仅应用类型为 101 时）
     */
    val childrenPrivacyPolicy: String = if (DeviceBrandHelper.resolveAppType() == 101) {
        "https://www.examplekids.example/privacy/kids.html"
    } else {
        ""
    }

    // ==================== 默认 URL ====================

    /**
     * YouTube 默认搜索链接
     */
    val youtubeDefaultUrl: String = "https://www.youtube.com/results?search_query=news%2Ftalks%2Finterview%2FSpeech&sp=EgIoAQ%253D%253D"

    /**
     * 班级组件 URL 前缀（用户 ID 需拼接其后）
     */
    var classUrlPrefix: String = "https://class.examplekids.example?userId="

    /**
     * 网盘方案说明页链接
     */
    var netdiskSolutionUrl: String = "https://h5.exampleapp.example/netdisksolution"

    /**
     * 夸克守持页链接
     */
    var quarkGuardUrl: String = "http://www.exampleapp.example/#/h5/quarkguard"

    // ==================== 播放倍速 ====================

    /**
     * 最小倍数
     */
    val minSpeed: Float = 0.3f

    /**
     * 最大倍数
     */
    val maxSpeed: Float = 2.5f

    // ==================== 离线模型配置 ====================

    /**
     * 离线语音识别模型
     * Pair(模型目录名, 下载URL)
     */
    val offlineModel: Pair<String, String> = Pair(
        "vosk-model-en-us-daanzu-20200905-lgraph",
        "https://s.exampleapp.example/d1/1d9f589b47841910.zip"
    )

    // ==================== 动态配置读取 ====================

    /**
     * AI 包配置页面 URL
     */
    val aiPackageUrl: String
        get() = "https://h5.exampleapp.example/ai-package"

    /**
     * 获取 AI 词袋（从 appConfig 中读取）
     */
    val aiWords: String?
        get() {
            val appConfig = AppConfigStore.getConfig()
            return appConfig?.getString(JallarixAppConfig.channelComm, "ai_words")
        }

    /**
     * 获取发表讨论链接（从 appConfig 中读取）
     */
    val publishDiscussionUrl: String
        get() {
            val appConfig = AppConfigStore.getConfig()
            var url = appConfig?.getString(JallarixAppConfig.channelComm, "discussion_url")
            if (url != null && !url.isBlank()) {
                // "/publish" is added to the path before the "app" parameter, so the query stays
                // at the end, e.g. ".../d" becomes ".../d/publish" plus the channel parameter.
                url = UrlParams.appendParam(url + "/publish", "app", app.utils2.AppInfoUtils.getChannel())
            }
            // A blank configured value is returned unchanged rather than replaced with "".
            return url ?: ""
        }

    /**
     * 获取讨论链接（从 appConfig 中读取）
     */
    val discussionUrl: String
        get() {
            val appConfig = AppConfigStore.getConfig()
            var url = appConfig?.getString(JallarixAppConfig.channelComm, "discussion_url")
            // This uses the same "discussion_url" key as publishDiscussionUrl, without the
            // "/publish" suffix.
            if (url != null && !url.isBlank()) {
                url = UrlParams.appendParam(url, "app", app.utils2.AppInfoUtils.getChannel())
            }
            return url ?: ""
        }

    /**
     * 获取首页提示跳转链接（从 commConfig.home_toast 中读取）
     */
    val homeToastLink: String
        get() {
            val commConfig = AppConfigStore.getConfig()?.commConfig
            // A missing "home_toast" object or a missing "link" key both give "".
            return commConfig?.optJSONObject("home_toast")?.optString("link") ?: ""
        }

    /**
     * 获取首页提示文本（从 commConfig.home_toast 中读取）
     */
    val homeToastMsg: String
        get() {
            val commConfig = AppConfigStore.getConfig()?.commConfig
            return commConfig?.optJSONObject("home_toast")?.optString("msg") ?: ""
        }

    /**
     * 获取 Pro 升级链接
     */
    val proUpgradeUrl: String
        get() {
            val commConfig = AppConfigStore.getConfig()?.commConfig
            return commConfig?.optString("pro_upgrade_url", "") ?: ""
        }

    /**
     * 是否免费 Pro
     */
    val isProFree: Boolean
        get() {
            val commConfig = AppConfigStore.getConfig()?.commConfig
            // With no config this falls back to false, the same as a missing key.
            return commConfig?.optBoolean("pro_free", false) ?: false
        }

    /**
     * 获取字幕自动匹配链接
     */
    val subtitleAutoMatchingUrl: String
        get() = "https://video.exampleapp.example/subtitle-auto-matching/zh"

    /**
     * 获取 YouTube 链接（从 appConfig 中读取）
     */
    val youtubeLink: String
        get() {
            val appConfig = AppConfigStore.getConfig()
            var url = appConfig?.getString(JallarixAppConfig.channelComm, "youtubeLink")
            // A missing or blank "youtubeLink" falls back to youtubeDefaultUrl, so this getter
            // never returns null or blank.
            if (url == null || url.isBlank()) {
                url = youtubeDefaultUrl
            }
            return url
        }

    /**
     * 获取字幕匹配模式
     */
    val zimukuPattern: String
        get() {
            val commConfig = AppConfigStore.getConfig()?.commConfig
            // The same default pattern applies when the key is absent and when there is no config
            // at all. "{}" marks where the query goes.
            return commConfig?.optString("zimuku_pattern", "https://srtku.com/search?q={}") ?: "https://srtku.com/search?q={}"
        }

    /**
     * 获取分析链接（从 appConfig 中读取）
     */
    val analysisUrl: String
        get() {
            val appConfig = AppConfigStore.getConfig()
            return appConfig?.getString(JallarixAppConfig.channelComm, "ai_analysisUrl") ?: ""
        }

    /**
     * 判断是否允许使用 AI 分析
     * 使用 FeatureGate 进行功能开关检查
     */
    fun isAiAnalysisAllowed(): Boolean {
        return FeatureGate.isAiAnalysisAllowed()
    }

    /** Callers ask the AI gate and its analysis page under these names too. */
    fun isAiEnabled(): Boolean = isAiAnalysisAllowed()
    fun isAiAnalysisEnabled(): Boolean = isAiAnalysisAllowed()
    fun isSpeechModeOn(): Boolean = isAiAnalysisAllowed()
    /** The Pro page lists sentence explanation (the AI analysis) while this gate is open. */
    val isOpen_book_mode: Boolean get() = isAiAnalysisAllowed()
    val aiKey: String
        get() = analysisUrl
    fun getAiAnalysisKey(): String = analysisUrl
    fun getSpeechDir(): String = analysisUrl
    suspend fun analyze(analysisText: String): String = analyzeText(analysisText)

    /** The subtitle search page with "{}" for the keyword. */
    fun getSubtitleSearchUrl(): String = zimukuPattern

    /**
     * 分析文本（构建包含完整分析信息的 URL）
     *
     * @param analysisText 要分析的文本
     * @return 分析页面的 URL，如果不可用则返回空字符串
     */
    suspend fun analyzeText(analysisText: String): String {
        // With no config or no "ai_analysisUrl" key the result is "", so callers get the same
        // value as "unavailable".
        val appConfig = AppConfigStore.getConfig() ?: return ""
        val result = appConfig.getString(JallarixAppConfig.channelComm, "ai_analysisUrl") ?: return ""
        // Blank text returns the bare analysis URL with no "lan" parameter.
        if (analysisText.isBlank()) {
            return result
        }

        // 默认使用源语言
        var language = LanguageConfig.getSourceLanguage()

        // 将分析文本按行分割并检测每行的语言
        val actualStr = analysisText.replace("<br>", "\n")
        // Each line is checked in order, and the first detected language that differs from the
        // target language wins. If every line matches the target, the source language is kept. A
        // text with no "\n" or "<br>" gives a single line.
        val lines = actualStr.split("\n")
        for (line in lines) {
            // 取第一个与目标语言不同的检测结果
            val lang = LanguageDetector.detectLanguage(line)
            if (lang != LanguageConfig.getTargetLanguage()) {
                language = lang
                break
            }
        }

        // A null result from appendParam is turned into "".
        return UrlParams.appendParam(result, "lan", language) ?: ""
    }

    /**
     * 规范化倍数到支持的范围
     *
     * @param speed 需要规范化的倍数
     * @return 规范化后的倍数
     */
    fun clampSpeed(speed: Float): Float {
        // For example, 3.0 gives 2.5, 0.1 gives 0.3, and 1.0 is returned as given. NaN fails both
        // comparisons and is also returned as given.
        return when {
            speed > maxSpeed -> maxSpeed
            speed < minSpeed -> minSpeed
            else -> speed
        }
    }

    // ==================== 账号与标识 ====================

    /** The key the native Pro check is asked with. */
    fun getVipId(): String = APP_KEY

    val appId: String
        get() = APP_KEY

    fun getVipKey(): String = APP_KEY

    /** The signed-in account's id, if any. */
    fun getAccountId(): String? = AccountManager.account?.objectId

    /** Whether an account is signed in. */
    fun isLoggedIn(): Boolean = AccountManager.account != null

    /** The signed-in account's session token, if any. */
    val userToken: String?
        get() = AccountManager.account?.token

    fun getChannel(): String = AppInfoUtils.getChannel()

    /** The community (BBS) page from the config's comm channel; "" when none is set. */
    fun getBbsUrl(): String = AppConfigStore.getConfig()?.getString(JallarixAppConfig.channelComm, "bbsUrl") ?: ""

    /** This build's app type as DeviceBrandHelper resolves it. */
    val appType: Int
        get() = DeviceBrandHelper.resolveAppType()

    /** The membership exchange page from the config's comm channel; "" when none is set. */
    fun getMembershipExchangeUrl(): String =
        AppConfigStore.getConfig()?.getString(JallarixAppConfig.channelComm, "membershipExchangeUrl") ?: ""

    /** The text the home list's pull-to-refresh header draws: the app's name. */
    fun pullHeaderText(): String = AppInfoUtils.getAppName()

    /** Outside mainland China by the device's region. */
    fun isInternational(): Boolean = AppInfoUtils.getRegion() != java.util.Locale.CHINA.country

    // ==================== 报告链接 ====================

    /**
     * 获取报告链接
     *
     * @param userid 用户 ID
     * @param targetId 目标 ID
     * @param title 标题
     * @return 报告页面 URL
     */
    fun reportUrl(userid: String, targetId: String, title: String): String {
        return "https://www.exampleapp.example/#/report?userid=${encodeParam(userid)}&targetId=${encodeParam(targetId)}&title=${encodeParam(title)}"
    }

    private fun encodeParam(value: String): String =
        java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    // ==================== API 基础 URL ====================

    /**
     * 更新 ApiConfig 基础 URL
     */
    fun applyApiBaseUrl() {
        // The host is chosen on each call, so this must run again after the test-environment
        // setting changes to take effect.
        // The zalberix.api.baseUrl setting, when given, points the API at another server.
        val baseUrl = System.getProperty("zalberix.api.baseUrl") ?: if (AppSettings.isTestEnvironment) {
            "http://api-test.exampleapp.example"
        } else {
            "https://api.exampleapp.example"
        }
        ApiConfig.baseUrl = baseUrl
    }

}
