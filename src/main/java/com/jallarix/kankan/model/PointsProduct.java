/*
 * One points package offered for sale: numeric id, store product id, code, name, description, an
 * open-to-buy flag, a price and a points amount. id, price and points are primitives, so they read
 * as 0 when never set. The other fields are nullable and start as null. This class holds values
 * only; nothing here computes price from points.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PointsProduct {
    
    
    private long id;

    @Nullable
    private String iapProductId;

    @Nullable
    private String code;

    @Nullable
    private String name;

    @Nullable
    private String productDesc;

    /**
     * Three-valued. Null means the flag was never set, so a check for true or false has to handle
     * null first.
     */
    @Nullable
    private Boolean isOpenBuy;

    /**
     * Held as an int, while PointsChargeRecord stores its price as a Double.
     */
    private int price;

    private int points;

    @Nullable
    public final String getCode() {
        return code;
    }

    @Nullable
    public final String getIapProductId() {
        return iapProductId;
    }

    public final long getId() {
        return id;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    public final int getPoints() {
        return points;
    }

    public final int getPrice() {
        return price;
    }

    @Nullable
    public final String getProductDesc() {
        return productDesc;
    }

    /**
     * Returns the boxed flag. It may be null, so unboxing it directly can throw
     * NullPointerException.
     */
    @Nullable
    public final Boolean isOpenBuy() {
        return isOpenBuy;
    }


    public final void setCode(@Nullable String code) {
        this.code = code;
    }


    public final void setIapProductId(@Nullable String iapProductId) {
        this.iapProductId = iapProductId;
    }


    public final void setId(long id) {
        this.id = id;
    }


    public final void setName(@Nullable String name) {
        this.name = name;
    }


    /**
     * The setter drops the "is" prefix, so the pair is isOpenBuy() and setOpenBuy().
     */
    public final void setOpenBuy(@Nullable Boolean isOpenBuy) {
        this.isOpenBuy = isOpenBuy;
    }


    public final void setPoints(int points) {
        this.points = points;
    }


    public final void setPrice(int price) {
        this.price = price;
    }


    public final void setProductDesc(@Nullable String productDesc) {
        this.productDesc = productDesc;
    }
}
