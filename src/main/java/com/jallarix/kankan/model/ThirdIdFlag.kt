/*
 * The companion constants name the source of a third-party id; TedSource.getThirdId uses Ted as
 * its prefix.
 */
package com.jallarix.kankan.model

annotation class ThirdIdFlag {
    companion object {
        const val BaiduNetdisk = "BaiduNetdiskId"
        const val BitTorrent = "bt"
        const val KannEpisode = "KannEpisodeId"
        const val Youtube = "YoutubeId"
        const val Ted = "TedId"
        const val AliyunNetdisk = "AliyunNetdiskId"

    }

}
