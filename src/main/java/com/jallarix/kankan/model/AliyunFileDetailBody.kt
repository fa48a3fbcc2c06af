/*
 * Request body naming one file by its drive id and file id.
 */
package com.jallarix.kankan.model

class AliyunFileDetailBody(
    val drive_id: String,
    val file_id: String
)
