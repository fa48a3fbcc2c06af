/*
 * Derives brand flags by case-sensitive substring checks on the string from
 * AppNameProvider.getAppName(), which is re-read on every access. It also resolves the app type
 * from AppType, AppFlags and the stored config.
 */
package app.media2

import app.api.AppConfigStore
import ext.orFalse
import app.http.callback.isReviewMode
import app.utils2.AppNameProvider
import com.jallarix.common.model.AppType

object DeviceBrandHelper {
    /** Callers reach the object as `DeviceBrandHelper.instance`. */
    val instance get() = this


    val isGoogle: Boolean get() = brand.contains("google")
    val isNotGoogle: Boolean get() = !isGoogle

    val isHonour: Boolean get() = brand.contains("honour")
    val isVivo: Boolean get() = brand.contains("vivo")
    val isOppo: Boolean @JvmName("isOppoValue") get() = brand.contains("oppo")
    fun isOppo(): Boolean = isOppo
    val isUnknownBrand: Boolean get() = brand.contains("unknown")

    val brand: String get() = AppNameProvider.getAppName()

    @AppType
    fun resolveAppType(): Int {
        var type = AppType.appType
        // Type 2 becomes 1 when showAllResources is set, or when a config exists, is not in review
        // mode and enables full resources. && binds tighter than ||. Other types pass through
        // unchanged.
        if (type == 2) {
            val notInReview = AppConfigStore.configInfo != null && !AppConfigStore.configInfo!!.isReviewMode(false)
            val showFullResources = AppConfigStore.configInfo?.androidAppConfig?.minVersionShowFullResources.orFalse()
            type = if (AppFlags.showAllResources || notInReview && showFullResources) {
                1
            } else 2
        }
        return type
    }

}
