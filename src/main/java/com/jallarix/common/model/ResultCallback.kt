package com.jallarix.common.model

/**
 * Receives the result of an asynchronous step.
 */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
