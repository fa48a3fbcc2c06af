/*
 * Holds the response of a VIP payment request, with the result carried in the nullable data field
 * on top of the shared base response fields.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class VipPayResponse extends BaseResponseInfo {
    @Nullable
    private VipResult data;

    @Nullable
    public final VipResult getData() {
        return this.data;
    }

    public final void setData(@Nullable VipResult vipResult) {
        this.data = vipResult;
    }
}
