package com.jallarix.kankan.model

/**
 * Body of openFile/list: one page of a folder's entries; marker is the next_marker of the previous
 * page, null for the first.
 */
class AliyunFileListBody(
    val drive_id: String,
    val parent_file_id: String,
    val marker: String?
)
