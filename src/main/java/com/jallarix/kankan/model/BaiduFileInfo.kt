/*
 * Models one entry of a directory listing. It resolves local download paths from path and isdir,
 * and builds the prefixed id and icon thumbnail the same way the detail model does.
 */
package com.jallarix.kankan.model

import app.util2.FileUtils.INSTANCE as FileUtils2
import com.jallarix.kankan.StoragePaths

class BaiduFileInfo {
    var path: String? = null
    var category: Int? = null

    var server_filename:String? = null
    var local_ctime: Long? = null
    var dir_empty: Int? = null
    var fs_id: Long? = null
    var local_mtime: Long? = null
    var md5: String? = null
    var server_ctime: Long? = null
    var server_mtime: Long? = null
    var isdir: Int? = null

    var size: Long? = null
    var thumbs: LinkedHashMap<String, String>? = null



    fun getDownloadFilePath(rootPath: String?): String {
        return getDownloadFolder(rootPath) + "/" + FileUtils2.sanitizeFileName(server_filename ?: "")
    }
    fun getDownloadFolder(rootPath: String?): String {
        return StoragePaths.resolvePath(path, isdir, rootPath)
    }

    fun getThirdId(): String? {
        // Here fs_id is numeric, so only null yields null; 42 becomes "BaiduNetdiskId-42".
        return fs_id?.let { "BaiduNetdiskId-$it" }
    }

    fun getThumbUrl(): String? {
        if (thumbs != null && thumbs?.isEmpty() == true) {

        }

        return thumbs?.get("icon")
    }
}
