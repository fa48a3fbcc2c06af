/*
 * Starts payments through two SDKs. payWithAlipay runs an Alipay order string and returns the
 * parsed result only when the status reports success. payWithWeChat parses a query-style order
 * into a WeChat PayReq after checking that WeChat is installed and new enough, and sends it.
 */
package app.core;

import app.util2.ContextHolder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallarix.kankan.model.PayResult;

import java.util.HashMap;
import java.util.Map;

import app.toast.view.ToastFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaymentHelper {
    public static final PaymentHelper INSTANCE = new PaymentHelper();
    
    private PaymentHelper() {
    }

    @Nullable
    public final PayResult payWithAlipay(@Nullable Activity activity, @Nullable String aliPayOrder) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(aliPayOrder, true);

        String memo;
        // An empty result map skips the status checks and falls through to null.
        if (!result.isEmpty()) {
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Only status 9000 returns a PayResult; every other status, including 8000, leads
                // to null.
                return payResult;
            } else {
                // 判断resultStatus 为非9000则代表可能支付失败
                if (TextUtils.equals(resultStatus, "8000")) {
                    memo = TextUtils.isEmpty(payResult.getMemo()) ? "支付结果确认中" : payResult.getMemo();
                } else {
                    memo = TextUtils.isEmpty(payResult.getMemo()) ? "支付失败" : payResult.getMemo();
                }
            }
        }
        return null;
    }

    public final boolean payWithWeChat(@NotNull Context context, @NotNull String order) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ContextHolder.INSTANCE.getContext(), null);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        HashMap<String, String> params = UrlUtils.parseQuery(order);

        // Payment is refused unless WeChat is installed and reports an API level of at least this
        // threshold; the user then sees a toast asking them to install or upgrade WeChat.
        boolean supported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!wxApi.isWXAppInstalled() || !supported) {
            ToastFactory.makeText(context, "请安装或升级微信app").show();
            return false;
        }

        PayReq request = new PayReq();
        // Each field prefers the all-lowercase key and otherwise uses the camel-case one, so
        // "appid=…" and "appId=…" both work; if neither key is present the field stays null.
        request.appId = params.get(params.containsKey("appid") ? "appid" : "appId");
        request.partnerId = params.get(params.containsKey("partnerid") ? "partnerid" : "partnerId");
        request.prepayId = params.get(params.containsKey("prepayid") ? "prepayid" : "prepayId");
        request.nonceStr = params.get(params.containsKey("noncestr") ? "noncestr" : "nonceStr");
        request.timeStamp = params.get(params.containsKey("timestamp") ? "timestamp" : "timeStamp");
        request.sign = params.get("sign");

        request.packageValue = "Sign=WXPay";
        wxApi.sendReq(request);

        // True only means the request was handed to WeChat, not that the payment succeeded.
        return true;
    }
}
