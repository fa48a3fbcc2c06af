package com.jallarix.model

/**
 * Answer to an upload-signature request: either the file is already stored (exists, fileAccess) or
 * it is to be PUT to uploadUrl with uploadHeaders.
 */
class FileSignatureInfo {
    var exists: Boolean? = null
    var fileAccess: FileInfo? = null
    var uploadUrl: String? = null
    var uploadHeaders: Map<String, String>? = null
}
