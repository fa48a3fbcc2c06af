package com.jallarix.common.model

/**
 * onResult may receive null; onError's message and cause may each be null.
 */
interface Result<T> {
    fun onResult(result: T?)
    fun onError(message: String?, e: Exception?)
}
