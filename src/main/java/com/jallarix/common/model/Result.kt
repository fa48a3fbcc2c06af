package com.jallarix.common.model

/**
 * onResult receives a value of T (nullable only when T is); onError's message and cause may each be
 * null.
 */
interface Result<T> {
    fun onResult(result: T)
    fun onError(message: String?, e: Throwable?)
}
