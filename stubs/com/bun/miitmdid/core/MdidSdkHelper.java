// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served). The real SDK asks the phone maker's
// device-id service for the advertising id (OAID); there is no such service here, so every query answers
// "not supported" with no id.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    /** The SDK's result code for a device whose maker offers no id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    /**
     * Answers the listener at once: not supported, no OAID. Returns INIT_ERROR_DEVICE_NOSUPPORT.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        };
        if (listener != null) {
            listener.OnSupport(false, supplier);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
