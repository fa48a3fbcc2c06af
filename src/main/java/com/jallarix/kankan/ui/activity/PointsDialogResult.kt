/*
 * Handles a boolean result for the player. True stops the video, clears a pending reset and shows
 * a dialog with three choices: pay the package cost in points, recharge, or cancel. False only
 * refreshes the VIP state. Paying first requires a logged-in account. A balance below the cost
 * sends the user to the points shop. Otherwise a purchase request starts, and
 * PurchaseResultCallback reports its outcome.
 */
package com.jallarix.kankan.ui.activity

import com.zalberix.R
import com.jallarix.common.model.Result
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.logic.AccountManager

import ext.orFalse
import ext.orZero

import app.http.callback.KankanApi.purchaseMedia
import app.http.callback.PointsManager
import app.http.callback.showLoginIfNeeded

/**
 * 积分对话框结果回调实现类
 */
class PointsDialogResult(private val activity: PlayerActivity) : Result<Boolean> {
    override fun onResult(result: Boolean) {
        if (result) {
            activity.videoView?.stopPlay()

            activity.clearPendingReset()

            // Series media get a message about paying for all remaining episodes, and other media
            // one about continuing this title; both quote baleCost.
            val payMsg =
                if (activity.kannMediaInfo?.isSeriesMedia().orFalse())
                    "观看全部剩余片集需要支付${activity.kannMediaInfo?.baleCost.orZero()}积分"
                else
                    "继续观看本片需要支付${activity.kannMediaInfo?.baleCost.orZero()}积分"
            VerticalChoiceButtonView(activity)
                .setTitle("试看结束")
                .setMessage1(payMsg)
                .setMessage2(
                    if (PointsManager.getPoints() > 0) "当前账户剩余${PointsManager.getPoints()}积分"
                    else ""
                )
                .addButton(
                    "支付${activity.kannMediaInfo?.baleCost.orZero()}积分",
                    R.color.app_yellow
                ) { payForEpisode() }
                .addButton("去充值", R.color.app_yellow) { openRecharge() }
                .addButton("取消", R.color.app_blue) {}
                .createDialog()

        } else {
            activity.refreshVipState()
        }
    }

    override fun onError(errorInfo: String?, e: Throwable?) {}

    // Pays with points if the balance suffices, otherwise sends the user to buy points
    private fun payForEpisode() {
        if (AccountManager.account != null) {
            val points = PointsManager.getPoints()
            // A balance equal to the cost is enough: with 50 points and a cost of 50 the purchase
            // goes ahead.
            if (points < activity.kannMediaInfo?.baleCost.orZero()) {
                activity.launchActivity(BuyPointsActivity::class.java)
            } else {
                activity.showLoading("")
                val id = activity.kannMediaInfo!!.id
                // A null media id is sent as an empty string; the callback dismisses the loading
                // shown just above.
                purchaseMedia(id ?: "", PurchaseResultCallback(activity))
            }
        } else {
            showLoginIfNeeded()
        }
    }

    private fun openRecharge() {
        activity.launchActivity(BuyPointsActivity::class.java)
    }
}
