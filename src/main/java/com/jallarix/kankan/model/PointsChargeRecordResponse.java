/*
 * Response whose data is a nullable list of PointsChargeRecord entries.
 */
package com.jallarix.kankan.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PointsChargeRecordResponse extends BaseResponseInfo {
    
    
    @Nullable
    private List<? extends PointsChargeRecord> data;

    
    @Nullable
    @SuppressWarnings("unchecked")
    public final List<PointsChargeRecord> getData() {
        // The cast changes only the static type. The same list object given to setData is
        // returned, or null.
        return (List<PointsChargeRecord>) data;
    }

    public final void setData(@Nullable List<? extends PointsChargeRecord> data) {
        this.data = data;
    }
}
