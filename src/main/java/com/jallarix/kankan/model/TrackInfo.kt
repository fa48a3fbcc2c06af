/*
 * Value type naming a media track by type, language and index or id, with equality and hashing
 * over all three fields.
 */
package com.jallarix.kankan.model

data class TrackInfo(
    val trackType: Int,
    val language: String?,
    val trackIndexOrId: String,
) {
    override fun equals(other: Any?): Boolean {
        if (other == null || other is TrackInfo) {
            if (other is TrackInfo?) {
                val o: TrackInfo? = other
                return (o != null
                        && this.trackType == o.trackType && this.language == o.language
                        && this.trackIndexOrId == o.trackIndexOrId)
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Builds a string such as "1#en+2"; a null language prints as "null", so records that
        // equals treats as equal also hash equally.
        return "$trackType#${language}+$trackIndexOrId".hashCode()
    }
}
