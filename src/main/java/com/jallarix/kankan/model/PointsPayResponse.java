/*
 * Response whose data is a PointsResult with order details, or null when none was set.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PointsPayResponse extends BaseResponseInfo {
    
    
    @Nullable
    private PointsResult data;

    
    @Nullable
    public final PointsResult getData() {
        return data;
    }

    public final void setData(@Nullable PointsResult data) {
        this.data = data;
    }
}
