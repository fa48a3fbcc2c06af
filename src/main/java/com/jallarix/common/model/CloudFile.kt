package com.jallarix.common.model

/**
 * A file in the cloud storage: its object id and public URL.
 */
data class CloudFile(val objectId: String?, val fileUrl: String?)
