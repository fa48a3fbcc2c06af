/*
 * Response whose data is a nullable list of PointsConsumeRecord entries.
 */
package com.jallarix.kankan.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PointsConsumeRecordResponse extends BaseResponseInfo {
    
    
    @Nullable
    private List<? extends PointsConsumeRecord> data;

    
    @Nullable
    @SuppressWarnings("unchecked")
    public final List<PointsConsumeRecord> getData() {
        // The cast changes only the static type. The same list object given to setData is
        // returned, or null.
        return (List<PointsConsumeRecord>) data;
    }

    public final void setData(@Nullable List<? extends PointsConsumeRecord> data) {
        this.data = data;
    }
}
