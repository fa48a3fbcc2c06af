package com.jallarix.kankan.model;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Outcome of an Alipay payment as the SDK's payV2 returns it: resultStatus ("9000" paid, "8000"
 * being confirmed, anything else failed) and the memo text shown to the user.
 */
public final class PayResult {
    @Nullable
    private String resultStatus;
    @Nullable
    private String memo;

    public PayResult(@Nullable Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    @Nullable
    public final String getResultStatus() {
        return resultStatus;
    }

    @Nullable
    public final String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "}";
    }
}
