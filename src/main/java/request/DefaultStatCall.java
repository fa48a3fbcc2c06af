package request;

import android.content.Context;

import rpc.StatCall;
import sdk.SdkContext;

/**
 * Stand-in for the payment provider's stats upload (a payment service that cannot be had here):
 * nothing is accepted, so records stay queued.
 */
public final class DefaultStatCall implements StatCall {

    @Override
    public Object execute(SdkContext sdkContext, Context context, String record) {
        return null;
    }
}
