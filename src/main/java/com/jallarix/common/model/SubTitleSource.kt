package com.jallarix.common.model

/**
 * Where a subtitle frame was read from: 0 a plain subtitle file, 1 the app's own srtx text, whose
 * lines carry a "[lang:]" tag and "|br|" line breaks.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SubTitleSource {
    companion object {
        const val Plain = 0
        const val Srtx = 1
    }
}
