/*
 * Wraps a response: a numeric code plus an optional video payload.
 */
package com.jallarix.kankan.model

open class BilibiliVideoResponse {
    var code: Int? = null

    var data: BilibiliVideo? = null
}
