/*
 * Chooses the mobile gateway address: a fixed sandbox address when EnvironmentConfig reports
 * sandbox mode, otherwise DefaultConfig.gatewayUrl.
 */
package util;

import core.EnvironmentConfig;

import gateway.DefaultConfig;

import android.content.Context;
import android.text.TextUtils;

/**
 * 网关地址配置类
 */
public class GatewayConfig {
    public static String getGatewayUrl(Context context) {
        if (EnvironmentConfig.isSandbox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }
        if (context == null) {
            return DefaultConfig.gatewayUrl;
        }
        String str = DefaultConfig.gatewayUrl;
        return TextUtils.isEmpty(str) ? DefaultConfig.gatewayUrl : str;
    }
}
