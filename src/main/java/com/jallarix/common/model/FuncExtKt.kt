/*
 * Builds MD5-based file names and paths for URLs, and loads subtitle frames for a ";;"-joined list
 * of uris. loadAndSaveFromUri first asks the frame DAO for frames stored under the whole joined
 * string. On a miss it resolves each uri through getDownloadMd5PathIfIsHttp, which downloads http
 * ones into a folder. It then loads the uris in order, merges them, and can save the result and
 * reread it from the DAO. The JvmName annotation fixes the Java-facing class name of these
 * top-level functions.
 */
@file:JvmName("FuncExtKt")

package com.jallarix.common.model

import app.download.Downloader
import app.download.SubtitleWriter
import app.dict.offline.SubTitleFrameDao
import app.dict.offline.SubTitleFrameIndexDao
import subtitle.parser.SubtitleLoader
import app.util2.FileUtils.INSTANCE as FileUtils
import app.util2.Md5Util
import java.io.File

/**
 * The name is the MD5 of the whole URL plus an extension taken from ext, or from the URL when ext
 * is null or blank, so ext "srt" gives "<md5>.srt"; with no extension found the bare hash is
 * returned.
 */
fun getDownloadMd5FileName(fileUrl: String,ext:String?=null):String{

    val saveExt= if(ext.isNullOrBlank()){
        FileUtils.getExtension(fileUrl)
    }else{
        ext
    }
    return "${Md5Util.INSTANCE.md5String(fileUrl)}${ if(saveExt.isNullOrBlank()){
        ""
    }else{
        ".$saveExt"
    } }"
}

/**
 * The same URL and ext always give the same path, so repeat downloads of one URL target one file.
 */
fun getMd5FileDownloadPath(fileUrl: String,folderPath:String,ext: String?=null):String{

        return "$folderPath/${getDownloadMd5FileName(fileUrl,ext)}"

}


fun loadAndSaveFromUri(uris:String, saveToDb:Boolean, title: String?, iconUrl: String?, downloadFolder:String?=null, languages:String?=null): List<SubTitleFrame>? {
        // The cache key is the full joined string, so the same uris in another order form a
        // separate entry.
        var frames= SubTitleFrameDao.INSTANCE.getFramesByUri(uris)
        if(frames==null||frames.isEmpty()) {
            // Languages are split the same way and matched by index, so when languages is given it
            // needs at least as many parts as uris, or get(index) throws.
            val uriArray = uris.split(";;")

            val languageArray=languages?.split(";;")

            // The first uri gives the base frames, and each later uri is merged into the running
            // result in order.
            val mainUri =getDownloadMd5PathIfIsHttp(uriArray[0],downloadFolder)
            frames = SubtitleLoader.load(mainUri,languageArray?.get(0))
            uriArray.forEachIndexed { index, uri ->
                if (index > 0) {
                    frames = SubtitleWriter.INSTANCE.mergeSubtitles(
                            frames,
                            SubtitleLoader.load(getDownloadMd5PathIfIsHttp(uri,downloadFolder),languageArray?.get(index))
                    )
                }
            }


            // Only a non-empty result is saved; frames are then reread from the DAO, so the caller
            // gets the stored list, not the freshly parsed one.
            if (saveToDb&&frames!=null&&frames!!.isNotEmpty()) {
                SubTitleFrameDao.INSTANCE.saveFrames(uris, frames!!)
                frames = SubTitleFrameDao.INSTANCE.getFramesByUri(uris)
                // Runs when either value is non-blank; a missing one is passed as an empty string.
                if((title!=null&&title!!.isNotBlank())||(iconUrl!=null&&iconUrl!!.isNotBlank())) {
                    SubTitleFrameIndexDao.INSTANCE.updateTitleAndIcon(uris, title?:"",iconUrl?:"")
                }
            }
        }
        // May be null or empty when nothing was stored and loading produced nothing.
        return frames
}

fun getDownloadMd5PathIfIsHttp(uri:String,downloadFolder: String?):String{
    return if(downloadFolder!=null&&downloadFolder.isNotBlank()){
        if(uri.lowercase().startsWith("http")){
            val file=File(getMd5FileDownloadPath(uri,downloadFolder))
            // The listener never cancels and ignores progress, so the call runs until Downloader
            // finishes or fails.
            if(Downloader.downloadFile(uri,file,object:Downloader.ProgressListener{
                        override fun isCanceled(): Boolean {
                            return false
                        }

                        override fun onProgress(current: Int, total: Int) {

                        }

                    })){
                        file.absolutePath
                    }else{
                        uri
                    }
        }else{
            uri
        }
    }else{
        uri
    }
}
