/*
 * Holds mutable app-wide settings: a retry count, 30 by default, and an optional error callback.
 */
package app.config2

object AppConfig {

    var maxRetries = 30

    var errorHandler: ErrorCallback? = null
}
