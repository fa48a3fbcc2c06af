package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

/**
 * A created Pro order: the channel to pay on and the channel's order string.
 */
public class VipResult {

    @Nullable
    private String orderStr;

    private int payChannel;

    @Nullable
    public final String getOrderStr() {
        return orderStr;
    }

    public final int getPayChannel() {
        return payChannel;
    }

    public final void setOrderStr(@Nullable String orderStr) {
        this.orderStr = orderStr;
    }

    public final void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
