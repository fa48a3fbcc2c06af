/*
 * Computes the app's storage folder paths once, when the object is first used. The two bases come
 * from AppInfoUtils: rootDir, and externalDir, the cache directory. Each subfolder is built on one
 * of them and passed through FileUtils2.ensureFolder, whose returned string is what gets stored.
 * Each initializer reads properties declared above it, so the declaration order has to stay as it
 * is.
 */
package app.config2

import app.utils2.AppInfoUtils
import app.util2.FileUtils.INSTANCE as FileUtils2

object StoragePaths {

    val rootDir: String = AppInfoUtils.getStorageDir()

    // 根目录
    val baseDir: String = rootDir

    val databaseDir: String = FileUtils2.ensureFolder("$baseDir/db")

    // 缓存目录
    @get:JvmName("externalDirValue")
    val externalDir: String = AppInfoUtils.getCacheDir()

    /**
     * JvmName is used so the generated getter does not clash with the explicit getDeDir() below;
     * externalDir, externalDownloadDir and localResourcesDir do the same.
     */
    @get:JvmName("deDirValue")
    val deDir: String = FileUtils2.ensureFolder("$externalDir/de")

    // 临时文件目录
    val tempDir: String = FileUtils2.ensureFolder("$externalDir/temp")

    // 下载文件目录
    val downloadDir: String = FileUtils2.ensureFolder("$baseDir/download")

    @get:JvmName("externalDownloadDirValue")
    val externalDownloadDir: String = FileUtils2.ensureFolder("$externalDir/download")

    // 日志文件目录
    val logDir: String = FileUtils2.ensureFolder("$externalDir/log")

    // 媒体文件副本目录
    val mediaCopyDir: String = FileUtils2.ensureFolder("$externalDir/MediaCopy")

    // 备份文件目录
    val backupDir: String = FileUtils2.ensureFolder("$baseDir/Backup")

    val newWordDir: String = FileUtils2.ensureFolder("$backupDir/Newword")

    // 本地资源目录
    @get:JvmName("localResourcesDirValue")
    val localResourcesDir: String = FileUtils2.ensureFolder("$baseDir/LocalResources")

    /**
     * This is a getter, so ensureFolder runs on every read, unlike the other paths, which are
     * computed once.
     */
    val subtitlesDir: String
        get() = FileUtils2.ensureFolder("$localResourcesDir/Subtitles")

    // 本地下载目录
    val localDownloadDir: String = FileUtils2.ensureFolder("$localResourcesDir/Download")

    /**
     * Built from the raw path string, so initializing it does not invoke the subtitlesDir getter.
     */
    val mergedSubtitlesDir: String = FileUtils2.ensureFolder("$localResourcesDir/Subtitles/Merged")

    /** Many callers read these folders in getter form. */
    fun getExternalDir(): String = externalDir
    fun getDeDir(): String = deDir
    fun getExternalDownloadDir(): String = externalDownloadDir
    fun getLocalResourcesDir(): String = localResourcesDir
}
