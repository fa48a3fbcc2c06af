/*
 * Auto-looping ad banner with a circle indicator whose items come from adList, which is shared
 * with its adapter. setDatas refills that list in place and hands the same instance to the base
 * banner. A tap on an AdBar item either opens its link in a web view or loads a media item by id
 * and opens the player. Other data types, unknown banner types and missing link or id values do
 * nothing.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.model.AdBar
import com.jallarix.kankan.model.KannMediaInfo
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import app.utils2.DpUtils

import player.ui.AdBannerAdapter

import app.http.callback.KankanApi

import app.http.callback.openMediaPlayer

import util.StringUtils

class AutoScrollAdView(context: Context, attributeSet: AttributeSet) : Banner<Any, AdBannerAdapter>(context, attributeSet) {
    /**
     * The same instance is given to AdBannerAdapter, so it must be changed in place rather than
     * replaced.
     */
    private val adList = ArrayList<Any>()
    init {
        isAutoLoop(true)

        val circleIndicator: CircleIndicator = CircleIndicator(context)
        setIndicator(circleIndicator)

        val bannerAdapter = AdBannerAdapter(context, adList)
        setAdapter(bannerAdapter)

        // Indicator sizes go through DpUtils.swDpToPx instead of raw pixels.
        setIndicatorRadius(DpUtils.swDpToPx(5f))

        setIndicatorSpace(DpUtils.swDpToPx(5f))

        indicatorConfig.setNormalWidth(DpUtils.swDpToPx(5.5f))
        indicatorConfig.setSelectedWidth(DpUtils.swDpToPx(7f))

        setIndicatorNormalColor(Color.WHITE)
        setIndicatorSelectedColor(Color.GREEN)

        setBannerGalleryEffect(20, 5)

        // Banner type 0 opens a link, type 1 opens a media item
        setOnBannerListener { data: Any?, position: Int ->
            if (data is AdBar) {
                val adData = data

                val bannerType = adData.getBannerType()
                if (bannerType != null && bannerType == 0) {
                    val linkUrl = adData.getLinkUrl()
                    if (linkUrl != null && !StringUtils.isEmpty(linkUrl)) {
                        WebviewActivity.start(context, linkUrl)
                    }
                } else if (bannerType != null && bannerType == 1) {
                    val mediaInfoId = adData.getMediaInfoId()
                    if (mediaInfoId != null && !StringUtils.isEmpty(mediaInfoId)) {
                        // The player opens only on success with a non-null result; a failure is
                        // dropped without notice.
                        KankanApi.getMediaInfo(mediaInfoId, object : HttpResult<KannMediaInfo> {
                            override fun onSuccess(result: KannMediaInfo?) {
                                if (result != null) {
                                    openMediaPlayer(context, result)
                                }
                            }

                            override fun onFail(error: String?, e: Exception?) {}
                        })
                    }
                }
            }
        }
    }

    /**
     * Null or empty input leaves the banner empty. The caller's list is copied, so later changes
     * to it do not reach the adapter.
     */
    override fun setDatas(datas: MutableList<Any>?): Banner<Any, AdBannerAdapter> {
        adList.clear()
        if (datas != null && !datas.isEmpty()) {
            adList.addAll(datas)
        }

        super.setDatas(adList)

        return this
    }
}
