/*
 * Outcome of buying a media item with points: the media id, the remaining points balance and the
 * points spent. Each value is boxed or a String, so each is null until set. No arithmetic here
 * links the balance to the cost; each holds whatever was set.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class PurchaseMediaResult {
    
    
    @Nullable
    private String mediaID;

    /**
     * Null when unset, so callers must not unbox it without a check.
     */
    @Nullable
    private Integer pointsBalance;

    @Nullable
    private Integer pointsCost;

    @Nullable
    public final String getMediaID() {
        return mediaID;
    }

    @Nullable
    public final Integer getPointsBalance() {
        return pointsBalance;
    }

    @Nullable
    public final Integer getPointsCost() {
        return pointsCost;
    }


    public final void setMediaID(@Nullable String mediaID) {
        this.mediaID = mediaID;
    }


    public final void setPointsBalance(@Nullable Integer pointsBalance) {
        this.pointsBalance = pointsBalance;
    }


    public final void setPointsCost(@Nullable Integer pointsCost) {
        this.pointsCost = pointsCost;
    }
}
