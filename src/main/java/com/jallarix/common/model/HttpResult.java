package com.jallarix.common.model;

/**
 * Outcome of an asynchronous request: exactly one of onSuccess / onFail is called, on the thread the
 * caller posts to (usually the main thread).
 * Declared in Java on purpose: the value and the message have no declared nullability, so Kotlin
 * implementers may take either {@code T} or {@code T?}. A failure carries a message and/or the cause,
 * either of which may be null; the shorter onFail forms fill the missing parts with null.
 */
public interface HttpResult<T> {

    void onSuccess(T result);

    void onFail(String error, Exception e);

    default void onFail(String error) {
        onFail(error, null);
    }

    default void onFail() {
        onFail(null, null);
    }
}
