/*
 * One entry in a points spending history: a time string, a points amount and a free-text remark,
 * each null until set.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PointsConsumeRecord {
    
    
    @Nullable
    private String time;

    /**
     * A boxed Integer, so a record without an amount returns null rather than 0.
     */
    @Nullable
    private Integer points;

    
    @Nullable
    private String remark;

    @Nullable
    public final Integer getPoints() {
        return points;
    }

    
    @Nullable
    public final String getRemark() {
        return remark;
    }

    @Nullable
    public final String getTime() {
        return time;
    }


    public final void setPoints(@Nullable Integer points) {
        this.points = points;
    }


    public final void setRemark(@Nullable String remark) {
        this.remark = remark;
    }

    public final void setTime(@Nullable String time) {
        this.time = time;
    }
}
