/*
 * A data class, so two instances with equal mediaId compare equal.
 */
package com.jallarix.kankan.model

data class EventKannMediaPurchase(val mediaId: String)
