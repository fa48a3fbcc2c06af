/*
 * Response whose data carries an AccountInfo, together with code, msg and res from
 * BaseResponseInfo; data may be null even when the response succeeds.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class AccountInfoResponse extends BaseResponseInfo {
    @Nullable
    private AccountInfo data;

    public final AccountInfo getData() {
        return data;
    }

    public final void setData(AccountInfo accountInfo) {
        data = accountInfo;
    }
}
