/*
 * Response whose data is a PurchaseMediaResult describing a media purchase, or null when absent.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PurchaseMediaResponse extends BaseResponseInfo {
    
    
    @Nullable
    private PurchaseMediaResult data;

    
    @Nullable
    public final PurchaseMediaResult getData() {
        return data;
    }

    public final void setData(@Nullable PurchaseMediaResult data) {
        this.data = data;
    }
}
