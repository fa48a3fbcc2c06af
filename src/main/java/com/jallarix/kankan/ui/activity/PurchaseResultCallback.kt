/*
 * Receives the media purchase response; success and failure both first dismiss the loading
 * indicator shown before the request, then toast the outcome.
 */
package com.jallarix.kankan.ui.activity

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.PurchaseMediaResponse

import app.toast.view.ToastFactory as ToastUtils

class PurchaseResultCallback(private val activity: PlayerActivity) : HttpResult<PurchaseMediaResponse> {
    override fun onSuccess(result: PurchaseMediaResponse) {
        activity.dismissLoading()
        ToastUtils.success(activity, "购买成功").show()
    }

    override fun onFail(error: String?, e: Exception?) {
        activity.dismissLoading()
        ToastUtils.error(
            activity,
            "购买失败" + if (!error.isNullOrBlank()) "：$error" else "",
            1
        ).show()
    }
}
