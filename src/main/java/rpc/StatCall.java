package rpc;

import android.content.Context;

import sdk.SdkContext;

/**
 * Uploads one stats record to the payment provider; a non-null answer means it was accepted.
 */
public interface StatCall {
    Object execute(SdkContext sdkContext, Context context, String record);
}
