/*
 * Response whose data carries a GivePointResult, together with code, msg and res from
 * BaseResponseInfo; data may be null.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class GivePointResponse extends BaseResponseInfo {
    @Nullable
    private GivePointResult data;

    @Nullable
    public final GivePointResult getData() {
        return data;
    }

    public final void setData(@Nullable GivePointResult givePointResult) {
        data = givePointResult;
    }
}
