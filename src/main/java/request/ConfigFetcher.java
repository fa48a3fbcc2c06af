package request;

import android.content.Context;

import rpc.ConfigResult;
import sdk.SdkContext;

/**
 * Stand-in for the payment provider's config request (a payment service that cannot be had here):
 * no config comes back, so the SDK keeps its stored or default values.
 */
public final class ConfigFetcher {

    public ConfigResult fetch(SdkContext sdkContext, Context context) {
        return null;
    }
}
