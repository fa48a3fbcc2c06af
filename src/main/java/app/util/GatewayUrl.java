package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;

import gateway.DefaultConfig;

public class GatewayUrl {
    public static String getGatewayUrl(Context context) {
        // Gives the dev gateway when EnvUtils.isSandBox() is true. Otherwise it gives
        // GatewayConfig.gatewayUrl whatever the context.
        return EnvUtils.isSandBox() ? "https://mobilegw.alipaydev.com/mgw" + ".htm" : (!(context != null && !TextUtils.isEmpty(DefaultConfig.gatewayUrl)) ? DefaultConfig.gatewayUrl : DefaultConfig.gatewayUrl);
    }
}
