/*
 * Pairs a pay channel code with a product id. The two-argument constructor fills both; the
 * no-argument one leaves both at 0.
 */
package com.jallarix.kankan.model;

public final class PayJsonInfo {
    
    
    private int payChannel;

    
    private long productId;

    
    public PayJsonInfo() {
    }

    /**
     * Calls this() first, which sets nothing, then assigns both fields. No range is checked on
     * either value.
     */
    public PayJsonInfo(int payChannel, long productId) {
        this();
        this.payChannel = payChannel;
        this.productId = productId;
    }

    public final int getPayChannel() {
        return payChannel;
    }
    
    public final long getProductId() {
        return productId;
    }
    
    
    public final void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
    
    
    public final void setProductId(long productId) {
        this.productId = productId;
    }
}
