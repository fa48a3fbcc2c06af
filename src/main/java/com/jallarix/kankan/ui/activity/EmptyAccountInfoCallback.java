/*
 * Account-info callback that ignores both success and failure; BuyPointsActivity uses it for a
 * request whose reply it does not need.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.AccountInfo;

import org.jetbrains.annotations.Nullable;

public final class EmptyAccountInfoCallback implements HttpResult<AccountInfo> {

    @Override
    public void onSuccess(@Nullable AccountInfo result) {}

    @Override
    public void onFail(@Nullable String message, @Nullable Exception e) {}

}
