/*
 * Runnable that, when run, reports failure to the given HttpResult with the message "please close
 * VPN" and no exception.
 */
package app.http.callback;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.BaseResponseInfo;

public final class VpnFailRunnable implements Runnable {

    public final HttpResult<BaseResponseInfo> result;

    public VpnFailRunnable(HttpResult<BaseResponseInfo> result) {
        this.result = result;
    }

    @Override
    public final void run() {
        this.result.onFail("please close VPN", null);
    }
}
