/*
 * Metadata for one Aliyun drive file or folder: ids, hash, path, name, type, category, extension,
 * size and thumbnail. Each setter is private, so other code can only read the fields after the
 * object has been filled in.
 */
package com.jallarix.kankan.model

class AliyunFileDetailResponse {
    /** 	所属云盘 ID    */
    var drive_id: String? = null
        private set
    /** 	文件 ID    */
    var file_id: String? = null
        private set
    /** 	文件 content_hash    */
    var content_hash: String? = null
        private set
    /** 	文件父级 ID    */
    var parent_file_id: String? = null
        private set
    /** 	文件全路径 ID    */
    var id_path: String? = null
        private set
    /** 	文件名    */
    var name: String? = null
        private set
    /** 	文件全路径名称    */
    var name_path: String? = null
        private set
    /** 	文件类型	folder 文件夹    */
    var type: String? = null
        private set
    /** 	文件分类    */
    var category: String? = null
        private set
    /** 	文件扩展名    */
    var file_extension: String? = null
        private set
    /** 	文件大小    */
    var size: Long? = null
        private set
    /**    文件缩略图    */
    var thumbnail: String? = null
        private set

    /**
     * Only an exact match with "folder" counts; a null or differently cased type gives false.
     */
    open fun isFolder(): Boolean {
        return "folder" == type
    }
}
