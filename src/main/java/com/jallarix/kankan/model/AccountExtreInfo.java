/*
 * Holds the picture id and points balance of an account; the second constructor copies them from
 * an AccountInfo, and both can also be set directly.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccountExtreInfo {
    @Nullable
    private Integer picId;
    @Nullable
    private Integer points;

    public AccountExtreInfo() {
    }

    public AccountExtreInfo(@NotNull AccountInfo accountInfo) {
        this();
        // A null picId stays null; otherwise the value is unboxed and reboxed.
        picId = accountInfo.getPicId() == null ? null : accountInfo.getPicId().intValue();
        // The balance is copied as the same Integer and may be null.
        points = accountInfo.getPointsBalance();
    }

    public final Integer getPicId() {
        return picId;
    }

    /**
     * setter for: picId
     */
    public final void setPicId(Integer num) {
        picId = num;
    }

    @Nullable
    public final Integer getPoints() {
        return points;
    }

    public final void setPoints(Integer num) {
        points = num;
    }
}
