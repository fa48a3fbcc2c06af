/*
 * A callback that is handed a Throwable; AppConfig.errorHandler holds one, or null.
 */
package app.config2

interface ErrorCallback {
    fun onError(e: Throwable)
}
