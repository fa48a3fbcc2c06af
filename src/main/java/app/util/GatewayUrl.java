package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.OooO00o_2;

import gateway.DefaultConfig;

public class GatewayUrl {
    public static String getGatewayUrl(Context context) {
        // Gives the dev gateway when OooO00o_2.OooO00o() is true. Otherwise it gives
        // GatewayConfig.gatewayUrl whatever the context.
        return OooO00o_2.OooO00o() ? "https://mobilegw.alipaydev.com/mgw" + ".htm" : (!(context != null && !TextUtils.isEmpty(DefaultConfig.gatewayUrl)) ? DefaultConfig.gatewayUrl : DefaultConfig.gatewayUrl);
    }
}
