/*
 * One entry in a points charge history: time, type, price, pay channel and points. With no
 * constructor taking arguments, every field starts as null until a setter or deserializer fills
 * it.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PointsChargeRecord {

    @Nullable
    private String time;

    @Nullable
    private String type;

    /**
     * A boxed Double, so a missing price stays null; unboxing it without a check throws
     * NullPointerException.
     */
    @Nullable
    private Double price;

    /**
     * Held as a String here, while PayJsonInfo and PointsResult hold the pay channel as an int.
     */
    @Nullable
    private String payChannel;

    @Nullable
    private Integer points;

    @Nullable
    public final String getPayChannel() {
        return payChannel;
    }

    @Nullable
    public final Integer getPoints() {
        return points;
    }

    @Nullable
    public final Double getPrice() {
        return price;
    }

    @Nullable
    public final String getTime() {
        return time;
    }

    @Nullable
    public final String getType() {
        return type;
    }


    public final void setPayChannel(@Nullable String payChannel) {
        this.payChannel = payChannel;
    }


    public final void setPoints(@Nullable Integer points) {
        this.points = points;
    }


    public final void setPrice(@Nullable Double price) {
        this.price = price;
    }


    public final void setTime(@Nullable String time) {
        this.time = time;
    }


    public final void setType(@Nullable String type) {
        this.type = type;
    }
}
