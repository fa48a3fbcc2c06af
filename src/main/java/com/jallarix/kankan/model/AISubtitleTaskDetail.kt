/*
 * Describes an AI subtitle task and manages its per-language subtitle files on local storage. Each
 * entry in subtitleGenDetailList is downloaded from its srtFile to a path built from title,
 * submitTime and its lanCode, then mergeAllSubtitile folds those files into one srt.
 * downloadSubtitlesAndMerge runs both steps in order and blocks on network and disk. Paths are
 * recomputed from the fields on each call, so changing these fields changes which files are found.
 */
package com.jallarix.kankan.model

import androidx.annotation.WorkerThread

import app.media.FileDownloader
import app.media.SubtitleFileManager
import app.util2.FileUtils.INSTANCE as FileUtils2

import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.StoragePaths

import java.io.File
import java.io.Serializable

import ext.orZero

import subtitle.parser.SubtitleLoader

class AISubtitleTaskDetail : Serializable {
    var id: Long? = null
    var status: Int? = null
    var taskType: Int? = null
    var title: String? = null
    var completeTime: String? = null
    var submitTime: String? = null
    var errorMsg: String? = null
    var fileName: String? = null
    var fileUrl: String? = null
    var queueNum: Int? = null
    var remainingTime : Int? = null
    /**
     * Null or empty means there are no files to fetch; isDownloadSuccess then reports true and
     * mergeAllSubtitile reports false.
     */
    var subtitleGenDetailList : List<AiSubtitleGenDetail>? = null;


    fun downloadSubtitleFile(detail: AiSubtitleGenDetail,saveListener: FileDownloader.DownloadListener) : Boolean{
        val tmpFilePath : String = getSubtitleDownloadPath(detail)
        return FileDownloader.downloadFile(detail.srtFile ?: "",File(tmpFilePath),saveListener)
    }

    /**
     * 下载字幕文件并且合并为一个最终的srt文件
     * @return 最终的srt文件路径
     */
    @WorkerThread
    fun downloadSubtitlesAndMerge() : String?{
        var isSuccAll = true
        // Every entry is attempted even after one fails; isSuccAll only records whether any
        // download failed.
        subtitleGenDetailList?.forEach {detail ->
            val tmpFilePath : String = getSubtitleDownloadPath(detail)
            val isSucc = FileDownloader.downloadFile(detail.srtFile ?: "",File(tmpFilePath),object : FileDownloader.DownloadListener{
                override fun isCanceled(): Boolean {
                    return false
                }
                override fun onProgress(curBytes: Int, totalByte: Int) {
                }

            })
            if (!isSucc){
                isSuccAll = false
            }
        }
        if (!isSuccAll){
            return null
        }
        if (mergeAllSubtitile()){
            // With a single entry this path equals that entry's own download path, so the
            // downloaded file is returned as is.
            return getAllMergeSubtitleDownloadPath()
        }
        return null
    }

    /** 获取所有字幕合并后的文件路径*/
    fun getAllMergeSubtitleDownloadPath() : String {
        // Parts are joined with underscores: title T, submitTime "x y" and codes en, zh give
        // T_x_y_en_zh.srt, and a null field appears as "null".
        var fileName = "${title}_${submitTime?.replace(" ","_")}"
        subtitleGenDetailList?.forEach {
            fileName+="_${it.lanCode}"
        }
        fileName+=".srt"
        return "${StoragePaths.subtitlesDir}/${toFileName(fileName)}"
    }

    private fun toFileName(name: String): String {
        // Replaces both separators so title or submitTime cannot add directory levels under
        // subtitlesDir.
        return name.replace('/', '_').replace('\\', '_')
    }

    fun getSubtitleDownloadPath(detail: AiSubtitleGenDetail): String {
        val fileName = "${title}_${(submitTime?.replace(" ", "_"))}" +
                    "_${detail.lanCode}.srt"
        return "${StoragePaths.subtitlesDir}/${toFileName(fileName)}"
    }

    fun isDownloadSuccess(): Boolean {
        (subtitleGenDetailList ?: emptyList()).forEach {
            val tmpFilePath = getSubtitleDownloadPath(it)
            if (!(File(tmpFilePath).exists())) {
                return false
            }
        }
        return true
    }

    /**
     * 合并所有字幕文件
     * @return true 合并文件存在
     */
    fun mergeAllSubtitile(): Boolean {
        //只有一个字幕无需合并
        if ((subtitleGenDetailList?.size).orZero() <= 1) {
            // With one entry, its downloaded file already is the merged file; with none, there is no file.
            return (subtitleGenDetailList?.size).orZero() == 1
        }
        val path = getAllMergeSubtitleDownloadPath()
        val targetFile = File(path)
        // A non-empty merged file from an earlier run is reused without reloading the parts.
        if (targetFile.exists() && targetFile.length() > 0) {
            return true
        }
        // Removes any empty file left at the target before rebuilding it.
        FileUtils2.deleteFile(targetFile)
        var mergeFrames : List<SubTitleFrame>? = null
        subtitleGenDetailList?.forEach {
            val tmpFilePath = getSubtitleDownloadPath(it)
            val frames = SubtitleLoader.load(tmpFilePath,it.lanCode)
            // Files that load no frames are skipped; the first non-empty one seeds the result and
            // each later one is merged into it in list order.
            if (frames.size > 0) {
                if (mergeFrames == null) {
                    mergeFrames = frames
                } else {
                    mergeFrames = SubtitleFileManager.mergeSubtitles(mergeFrames!!, frames)
                }
            }
        }
        if ((mergeFrames?.size).orZero() > 0) {
            // Written with the first entry's language code; nothing is written when no file
            // yielded frames, so the method then returns false.
            SubtitleFileManager.writeToFile(mergeFrames!!, targetFile, subtitleGenDetailList?.firstOrNull()?.lanCode)
        }
        return targetFile.exists() && targetFile.length() > 0
    }

    override fun toString(): String {
        return "AISubtitleTaskDetail(id=$id, status=$status, taskType=$taskType, title=$title, completeTime=$completeTime, submitTime=$submitTime, errorMsg=$errorMsg, fileName=$fileName, fileUrl=$fileUrl, queueNum=$queueNum, remainingTime=$remainingTime, subtitleGenDetailList=$subtitleGenDetailList)"
    }


}
