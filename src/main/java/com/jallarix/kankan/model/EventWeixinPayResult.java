/*
 * Carries one boolean, fixed at construction and read back through isSuccess.
 */
package com.jallarix.kankan.model;

public final class EventWeixinPayResult {
    private final boolean isSuccess;

    public EventWeixinPayResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }
}
