package sdk.fetch;

import android.content.Context;

import payment.PaymentContext;
import sdk.result.ConfigResult;

/**
 * Stand-in for the payment provider's config request (a payment service that cannot be had here):
 * no config comes back, so the SDK keeps its stored or default values.
 */
public final class ConfigFetcher {

    public ConfigResult fetch(PaymentContext paymentContext, Context context) {
        return null;
    }
}
