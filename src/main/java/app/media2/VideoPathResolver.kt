/*
 * Maps a video file to the path a player should use. Files whose paths MediaUrlChecker identifies
 * as PLK/SRP, KKV or Ytenc go to the matching downloader or cache, with a destination under
 * StoragePaths.deDir, and that call's result is returned. Every other path, including blank ones,
 * comes back unchanged. isSupportedVideo decides which of these two routes resolveVideoPath takes.
 */
package app.media2

import app.config2.StoragePaths
import app.media.EncryptedFileDownloader
import app.media.KkvSourceCache
import app.media.MediaUrlChecker
import app.media.PlkFileDownloader
import app.util2.FileUtils.INSTANCE as FileUtils2
import java.io.File
import java.util.Locale

object VideoPathResolver {

    /**
     * Paths that isSupportedVideo rejects, blank ones included, come back unchanged. Encrypted
     * sources go to their downloader with a destination under StoragePaths.deDir.
     */
    fun resolveVideoPath(videoFile: File, defaultFileExt: String): String? {
        if (isSupportedVideo(videoFile.absolutePath)) {
            // When a path matches more than one checker, PLK is tried first, then KKV, then Ytenc.
            return  if (MediaUrlChecker.isPlkOrSrpUrl(videoFile.absolutePath)) {  //PLK视频
                // The name is lower-cased before ".plk" is removed, so "Clip.MP4.PLK" becomes
                // "clip.mp4". Every ".plk" in the name is removed, not only a trailing one.
                val fullFileName = videoFile.name.lowercase(Locale.getDefault()).replace(".plk", "")
                val fileSuffix = if(fullFileName.endsWith(defaultFileExt)) FileUtils2.getExtension(fullFileName) else null
                // defaultFileExt is appended unless the name already ends with it and
                // FileUtils2.getExtension finds a non-blank suffix. With ".mp4", "clip" becomes
                // "clip.mp4" and "clip.mp4" is kept.
                val fileDestDir = if(!(fullFileName.endsWith(defaultFileExt) &&  !fileSuffix.isNullOrBlank())) {
                    "${StoragePaths.deDir}/$fullFileName$defaultFileExt"
                } else {
                    "${StoragePaths.deDir}/$fullFileName"
                }
                PlkFileDownloader.download(videoFile.absolutePath, fileDestDir)
            } else if (MediaUrlChecker.isKkvUrl(videoFile.absolutePath)) {  //KKV加密视频
                // This follows the same naming as the PLK branch with ".kkv" removed, so
                // "Movie.kkv" with ".mp4" goes to deDir/movie.mp4.
                val fullFileName = videoFile.name.lowercase(Locale.getDefault()).replace(".kkv", "")
                val fileSuffix = if(fullFileName.endsWith(defaultFileExt)) FileUtils2.getExtension(fullFileName) else null
                val fileDestDir = if(!(fullFileName.endsWith(defaultFileExt) &&  !fileSuffix.isNullOrBlank())) {
                    "${StoragePaths.deDir}/$fullFileName$defaultFileExt"
                } else {
                    "${StoragePaths.deDir}/$fullFileName"
                }
                KkvSourceCache.cacheSource(videoFile.absolutePath, fileDestDir)
            } else if (MediaUrlChecker.isYtencUrl(videoFile.absolutePath)) {  //Ytenc加密视频
                // This is the same naming again with ".ytenc" removed, and the result goes to
                // EncryptedFileDownloader.downloadUri.
                val fullFileName = videoFile.name.lowercase(Locale.getDefault()).replace(".ytenc", "")
                val fileSuffix = if(fullFileName.endsWith(defaultFileExt)) FileUtils2.getExtension(fullFileName) else null
                val fileDestDir = if(!(fullFileName.endsWith(defaultFileExt) &&  !fileSuffix.isNullOrBlank())) {
                    "${StoragePaths.deDir}/$fullFileName$defaultFileExt"
                } else {
                    "${StoragePaths.deDir}/$fullFileName"
                }
                EncryptedFileDownloader.downloadUri(videoFile.absolutePath, fileDestDir)
            } else {    //普通视频
                null
            }
        } else {
            return videoFile.absolutePath
        }
    }

    /**
     * Returns true only for the three encrypted formats; plain videos and null or blank paths give
     * false.
     */
    fun isSupportedVideo(filePath: String?): Boolean {
        if (filePath.isNullOrBlank()) {
            return false
        }
        if(MediaUrlChecker.isYtencUrl(filePath)) {
            return true
        }
        if(MediaUrlChecker.isPlkOrSrpUrl(filePath)) {
            return true
        }
        if(MediaUrlChecker.isKkvUrl(filePath)) {
            return true
        }
        return false
    }
}
