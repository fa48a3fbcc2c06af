/*
 * Builds the app's storage folder paths from the base directories in app.config2.StoragePaths, and
 * maps cloud-drive file paths to local folders. Most paths are getters that rebuild the string and
 * pass it through FileUtils2.ensureFolder on every read, so nothing is cached. subtitlesDir is the
 * exception: it is computed once, when the companion initializes.
 */
package com.jallarix.kankan

import app.utils2.AppContextHolder
import app.util2.FileUtils.INSTANCE as FileUtils2

import java.io.File

class StoragePaths {

    companion object {

        // 外部存储路径
        val mediaDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.externalDir}/media")
        val subtitleCacheDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.externalDir}/subtitle")

        val baiduDiskDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/百度网盘")

        val aliyunDriveDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/阿里云盘")

        val importDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/import")

        val downloadDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/Download")

        val imageDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.externalDir}/image")

        /**
         * Reading imageDir here runs ensureFolder on each call. imageName is appended as given,
         * with no check for separators.
         */
        fun getImagePath(imageName: String): String {
            return "$imageDir/$imageName"
        }

        val appCacheDir: String
            get() = AppContextHolder.appContext.cacheDir.absolutePath // 获取内部存储的缓存目录

        val myVoicesDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/My Voices")

        val tedDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/TED")

        // 导出的音频和字幕
        val exportDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/Export")

        val youtubeDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.localResourcesDir}/Youtube")

        val torrentDir: String
            get() = FileUtils2.ensureFolder("${app.config2.StoragePaths.externalDir}/torrent")

        /**
         * The JvmName renames the generated getter so that it does not clash on the JVM with the
         * explicit getSubtitlesDir() below.
         */
        @get:JvmName("subtitlesDirValue")
        val subtitlesDir: String = FileUtils2.ensureFolder("${app.config2.StoragePaths.getLocalResourcesDir()}/Subtitles/AI Generated")

        /** Callers read the AI subtitle folder as `getSubtitlesDir()`. */
        fun getSubtitlesDir(): String = subtitlesDir

        // 将网盘文件路径映射为本地百度网盘目录下的目录路径
        fun resolvePath(filePath: String?, isdir: Int?, rootPath: String?): String {
            var safeFilePath = ""
            // isdir 1 keeps the whole path as a folder. Any other value, including null, keeps
            // only the part before the last slash.
            if (isdir != null && isdir == 1) {
                safeFilePath = filePath ?: ""
            } else {
                val n = (filePath ?: "").lastIndexOf("/")
                // A slash at index 0, or no slash at all, leaves the path empty, so "/a.mp4" maps
                // to baiduDiskDir itself.
                if (n > 0) {
                    safeFilePath = filePath?.substring(0, n) ?: ""
                }
            }
            // A root that is blank or "/" is left alone. Otherwise every case-insensitive match is
            // replaced by "/共享资源/" plus the root's last name. Example: "/apps/docs/a.mp4" with
            // isdir 0 and root "/apps/docs" gives baiduDiskDir + "/共享资源/docs".
            if (!rootPath.isNullOrBlank() && "/" != rootPath && safeFilePath.contains(rootPath, true)) {
                val folderName = File(rootPath).name
                val keyword = "/共享资源/$folderName"
                safeFilePath = safeFilePath.replace(rootPath, keyword, true)
            }
            return baiduDiskDir + safeFilePath
        }
    }
}
