package com.jallarix.model

/**
 * A file stored by the app's server (e.g. an uploaded audio track): its id and where it can be
 * fetched.
 */
class FileInfo {
    var id: Long? = null
    var fileUrl: String? = null
}
