/*
 * Keeps one pending result callback per order id and hands it an outcome at most once. dispatch
 * removes the entry before invoking it, so a repeated dispatch for the same id finds nothing, and
 * anything the callback throws is logged instead of propagated.
 */
package pay;

import app.util.Logger;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackRegistry {

    public interface Callback2 {
        void onResult(int code, String orderId, Bundle payload);
    }

    public static final Map<String, Callback2> callbacks = new ConcurrentHashMap<>();

    public static void dispatch(String orderId, int resultCode, String errorMessage, Bundle bundle) {
        final Callback2 callback2 = callbacks.remove(orderId);
        if(null != callback2) try {
            callback2.onResult(resultCode, errorMessage, bundle);
        } catch (Throwable ex) {
            Logger.logThrowable(ex);
        }
    }
}
