/*
 * Loads the app name through AppInfoUtils on first use and caches it, returning "unknown" when the
 * name is null or blank.
 */
package app.utils2

/**
 * 应用名称提供者
 */
object AppNameProvider {
    /**
     * 缓存的应用名称
     */
    private var appName: String? = null

    /**
     * 获取应用名称
     * @return String
     */
    fun getAppName(): String {
        if (appName == null) {
            appName =
                AppInfoUtils.getAppName(AppContextHolder.appContext.applicationContext)
        }
        return if (appName.isNullOrBlank()) "unknown" else appName!!
    }
}
