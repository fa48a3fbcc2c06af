package com.jallarix.common.model

/**
 * Which of the maker's apps a build is (it selects Pro states, SMS templates and features):
 * 0 Tinglee, 1 Zalberix full, 2 Zalberix store build (shown as 1 once the config allows it),
 * 3 Japanese edition, 101 children's edition.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppType {
    companion object {
        /**
         * This build: the store build, 2, the one type DeviceBrandHelper.resolveAppType() turns
         * into 1 when the config allows it (tests set the other types to see their screens).
         */
        @AppType
        var appType: Int = 2
    }
}
