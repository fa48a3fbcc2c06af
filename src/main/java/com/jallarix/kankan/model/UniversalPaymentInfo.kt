/*
 * Mutable holder of a payment type key, payment URLs and an id, all null by default.
 */
package com.jallarix.kankan.model

class UniversalPaymentInfo @JvmOverloads constructor(
    var typeKey: String? = null,
    var payUrl: String? = null,
    var qrCodePayUrl: String? = null,
    var id: String? = null
)
