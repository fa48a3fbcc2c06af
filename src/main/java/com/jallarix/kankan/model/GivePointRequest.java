/*
 * Request body holding a points amount, a seq string and a source string. Seq defaults to the
 * current time in milliseconds written as a decimal string, so two requests built in the same
 * millisecond share a seq. Source defaults to "android", and all three fields can be overwritten
 * through the setters.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.Nullable;

public class GivePointRequest {
    private int points;
    @Nullable
    private String seq = String.valueOf(System.currentTimeMillis());
    @Nullable
    private String source = "android";

    public GivePointRequest() {
    }

    /**
     * Chains to the no-arg constructor and then sets points; the no-arg form leaves points at 0.
     */
    public GivePointRequest(int i) {
        this();
        this.points = i;
    }


    /**
     * getter for: points
     */
    public final int getPoints() {
        return points;
    }

    @Nullable
    public final String getSeq() {
        return seq;
    }

    @Nullable
    public final String getSource() {
        return source;
    }

    public final void setPoints(int i) {
        points = i;
    }

    public final void setSeq(@Nullable String str) {
        seq = str;
    }

    public final void setSource(@Nullable String str) {
        source = str;
    }
}
