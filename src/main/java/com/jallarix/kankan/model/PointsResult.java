/*
 * Result of starting a points payment: an order number, an order string kept unparsed, and an int
 * pay channel. Both strings are null until set.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PointsResult {
    
    
    @Nullable
    private String orderNo;

    @Nullable
    private String orderStr;

    /**
     * Defaults to 0 when never set, matching the int channel used in PayJsonInfo.
     */
    private int payChannel;

    @Nullable
    public final String getOrderNo() {
        return orderNo;
    }

    @Nullable
    public final String getOrderStr() {
        return orderStr;
    }

    public final int getPayChannel() {
        return payChannel;
    }

    public final void setOrderNo(@Nullable String orderNo) {
        this.orderNo = orderNo;
    }

    public final void setOrderStr(@Nullable String orderStr) {
        this.orderStr = orderStr;
    }

    public final void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
