package com.jallarix.model

/**
 * Posted after the sale code bound to a user was saved or cleared (saleCode null).
 */
data class EventSaleCodeChanged(val userId: String, val saleCode: SaleCodeInfo?)
