/*
 * Starts payments through the Alipay SDK and the WeChat open SDK. payWithAlipay runs PayTask.payV2
 * and returns the parsed PayResult only when its status is "9000". An empty result or any other
 * status gives null. payWithWechat parses the order query string into a PayReq and sends it. It
 * returns false after a long toast when WeChat is not installed or reports a support level below
 * the required constant.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppContextHolder
import app.utils2.UrlParams
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jallarix.kankan.model.PayResult

object PaymentHelper {
    /** Callers reach the object as `PaymentHelper.instance`. */
    val instance get() = this

    fun payWithAlipay(activity: Activity?, aliPayOrder: String?): PayResult? {
        val alipay = PayTask(activity)
        val result = alipay.payV2(aliPayOrder, true)
        val payResult: PayResult? = if (result.isNotEmpty()) {
            PayResult(result)
        } else {
            null
        }
        if (payResult != null) {
            val resultStatus = payResult.resultStatus
            if ("9000" == resultStatus) {
                return payResult
            }
            val message = if ("8000" == resultStatus) {
                if (payResult.memo.isNullOrEmpty()) "支付结果确认中" else payResult.memo
            } else {
                if (payResult.memo.isNullOrEmpty()) "支付失败" else payResult.memo
            }
        }
        return null
    }

    fun payWithWechat(context: Context, order: String): Boolean {
        val api = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(), null)
        api.registerApp("YOUR_WECHAT_APP_ID")

        val params = UrlParams.parseQuery(order)
        val supportPay = api.wxAppSupportAPI >= 0x22000001
        if (!api.isWXAppInstalled || !supportPay) {
            ToastUtils.makeText(context, "请安装或升级微信app", Toast.LENGTH_LONG).show()
            return false
        }

        val req = PayReq()
        // Each field takes the lowercase key if present and otherwise the camelCase one. A key
        // missing in both forms leaves the field null.
        req.appId = params[if (params.containsKey("appid")) "appid" else "appId"]
        req.partnerId = params[if (params.containsKey("partnerid")) "partnerid" else "partnerId"]
        req.prepayId = params[if (params.containsKey("prepayid")) "prepayid" else "prepayId"]
        req.nonceStr = params[if (params.containsKey("noncestr")) "noncestr" else "nonceStr"]
        req.timeStamp = params[if (params.containsKey("timestamp")) "timestamp" else "timeStamp"]
        req.sign = params["sign"]
        req.packageValue = "Sign=WXPay"
        // The result of sendReq is not checked, so true means only that the request was built and
        // handed to the SDK.
        api.sendReq(req)
        return true
    }
}
