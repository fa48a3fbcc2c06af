package com.jallarix.kankan.model

/**
 * One page of a folder listing; next_marker is blank on the last page.
 */
class AliyunFileListResponse {
    var items: List<AliyunFileInfo>? = null
    var next_marker: String? = null
}
