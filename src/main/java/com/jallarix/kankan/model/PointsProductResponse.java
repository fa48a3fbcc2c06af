/*
 * Response whose data is a nullable list of PointsProduct entries.
 */
package com.jallarix.kankan.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PointsProductResponse extends BaseResponseInfo {

    
    @Nullable
    private List<? extends PointsProduct> data;

    
    @Nullable
    @SuppressWarnings("unchecked")
    public final List<PointsProduct> getData() {
        // The cast changes only the static type. The same list object given to setData is
        // returned, or null.
        return (List<PointsProduct>) data;
    }

    public final void setData(@Nullable List<? extends PointsProduct> data) {
        this.data = data;
    }
}
