package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.OooO00o_2;

import config.GatewayConfig;

public class GatewayUrl {
    public static String getGatewayUrl(Context context) {
        // Gives the dev gateway when OooO00o_2.OooO00o() is true. Otherwise it gives
        // GatewayConfig.gatewayUrl whatever the context.
        return OooO00o_2.OooO00o() ? "https://mobilegw.alipaydev.com/mgw" + ".htm" : (!(context != null && !TextUtils.isEmpty(GatewayConfig.gatewayUrl)) ? GatewayConfig.gatewayUrl : GatewayConfig.gatewayUrl);
    }
}
