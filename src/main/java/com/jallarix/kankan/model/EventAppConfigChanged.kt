/*
 * Immutable data event holding one AndroidAppConfig, with generated equality and copy.
 */
package com.jallarix.kankan.model

import com.jallarix.model.AndroidAppConfig

data class EventAppConfigChanged(val appConfig: AndroidAppConfig)
