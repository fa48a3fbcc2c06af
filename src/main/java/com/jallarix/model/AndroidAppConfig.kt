package com.jallarix.model

/**
 * The android channel of the app config: the newest release and whether it must be installed, and
 * the version currently submitted for store review.
 */
class AndroidAppConfig {
    /** Newest version name, e.g. "2.3.1". */
    var upgradeVersion: String? = null
    var upgradeInfo: String? = null
    var upgradeApkDownloadUrl: String? = null
    var forceUpgrade: Boolean = false
    var submitReviewVersion: String? = null

    /** True: the store build (app type 2) shows all resources like the full app. */
    var minVersionShowFullResources: Boolean? = null

    var showDeveloperView: Boolean? = null

    /** Contact ids shown on the feedback screen, by kind ("email", "wechat", "wechatOfficial"). */
    var contacts_2: Map<String, String>? = null

    var forceUpdateLowestVersion: String? = null

    /** The lowest version that may still run ("1.2.3" packed as 1002003), or null when none is set. */
    val forceUpdateLowestVersionInt: Int?
        get() = forceUpdateLowestVersion?.takeIf { it.isNotBlank() }?.let { app.utils2.AppInfoUtils.parseVersionCode(it) }

    /**
     * submitReviewVersion packed like AppInfoUtils.parseVersionCode (1.2.3 gives 1002003), or null
     * when absent, not of the form major.minor.patch, or not positive.
     */
    fun getSubmitReviewVersionInt(): Int? {
        val version = submitReviewVersion
        if (version.isNullOrBlank()) return null
        val parts = version.substringBefore('-').split('.')
        if (parts.size < 3) return null
        return try {
            val code = parts[0].trim().toInt() * 1000000 + parts[1].trim().toInt() * 1000 + parts[2].trim().toInt()
            if (code > 0) code else null
        } catch (e: NumberFormatException) {
            null
        }
    }

    override fun toString(): String {
        return "AndroidAppConfig(upgradeVersion=$upgradeVersion, forceUpgrade=$forceUpgrade, submitReviewVersion=$submitReviewVersion)"
    }
}
