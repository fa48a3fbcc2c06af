package config

/**
 * Backend base URL and an enabled flag, both changeable at runtime.
 */
object ApiConfig {
    /**
     * Global mutable state: a change is seen by every later reader.
     */
    var baseUrl: String = "http://api.service.example"
    var enabled: Boolean = true

    /** The API base URL requests are built on (the same value as baseUrl). */
    fun getApiBaseUrl(): String = baseUrl
}
