/*
 * Queue, remaining-time and points figures; absent values stay null.
 */
package com.jallarix.kankan.model

open class AISubtitleCheckInfo {
    var queueNum: Int? = null
    var remainingTime: Int? = null
    var points: Int? = null
    var pointsBalance: Int? = null
    var aiSubGerBalanceTime: Int? = null
}
