package app.api

import app.account.ConfigStore
import com.jallarix.common.model.HttpResult
import com.jallarix.model.JallarixAppConfig

object AppConfigStore {
  /**
   * Volatile so that a config written from the fetch callback is seen by readers on other threads.
   * It starts from the persisted copy.
   */
  @Volatile
  var config: JallarixAppConfig? = ConfigStore.instance.getAppConfig()

  /** Callers read the config as `AppConfigStore.getConfig()` and as `configInfo`. */
  @JvmName("currentConfig")
  fun getConfig(): JallarixAppConfig? = config

  val configInfo: JallarixAppConfig? get() = config

  fun refreshConfig() = fetchConfig()

  fun fetchConfig(callback: HttpResult<JallarixAppConfig?>? = null) {
    AccountApi.getConfig(object : HttpResult<JallarixAppConfig?> {
      override fun onSuccess(result: JallarixAppConfig?) {
        // A null result is also saved and clears the in-memory config. The config is set before
        // saving, whose change event is handled by readers of AppConfigStore.config.
        config = result
        ConfigStore.instance.saveAppConfig(result)
        callback?.onSuccess(result)
      }

      override fun onFail(error: String?, e: Exception?) {
        // On failure the previous config is kept.
        callback?.onFail(error, e)
      }
    })
  }
}
