package com.jallarix.common.model

/**
 * Posted when the network became usable or unusable.
 */
data class EventNetworkUseableChanged(val currentNetworkUseable: Boolean)
