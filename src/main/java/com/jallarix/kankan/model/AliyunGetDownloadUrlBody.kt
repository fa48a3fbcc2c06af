/*
 * Request body naming the drive and the file whose download address is asked for.
 */
package com.jallarix.kankan.model

class AliyunGetDownloadUrlBody(
    val drive_id: String,
    val file_id: String
)
