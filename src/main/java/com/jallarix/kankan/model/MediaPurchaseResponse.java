/*
 * Response type whose data field holds a nullable Boolean on top of the fields from
 * BaseResponseInfo.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class MediaPurchaseResponse extends BaseResponseInfo {

    @Nullable
    private Boolean data;

    @Nullable
    public final Boolean getData() {
        return data;
    }

    public final void setData(@Nullable Boolean data) {
        this.data = data;
    }
}
