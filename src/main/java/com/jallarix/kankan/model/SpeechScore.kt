/*
 * ObjectBox entity for one speech evaluation: the subtitle text at a time in a video, the recorded
 * audio path and its score. Recordings for a video go in a folder under myVoicesDir, named by
 * hashing the video identifier.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.StoragePaths
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.media2.HashHelper
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import util.StringUtils

@Entity
class SpeechScore() {

    /**
     * ObjectBox treats 0 as a new object and assigns the id when it is stored.
     */
    @Id
    var id = 0L

    var videoUniqueIdentifier = ""

    var srcText = ""

    var time = 0

    //音频文件的路径
    var audioFilePath: String? = null

    //语音评测分数
    var score: Float? = null

    constructor(videoUniqueIdentifier: String,
                time: Int,
                srcText: String,
                audioFilePath: String,
                score: Float?) : this() {
        this.videoUniqueIdentifier = videoUniqueIdentifier
        this.time = time
        this.srcText = srcText
        this.audioFilePath = audioFilePath
        this.score = score
    }

    fun deleteAudioFile() {
        // Null or blank paths are skipped, so deletePath only gets a real path.
        if (audioFilePath == null || StringUtils.isBlank(audioFilePath!!)) return
        FileUtils2.deletePath(audioFilePath)
    }

    companion object {
        fun getFolderName(videoUniqueIdentifier: String): String {
            return HashHelper.hash(videoUniqueIdentifier)
        }

        /**
         * The voices directory and the hashed folder name are joined with "/".
         */
        fun getSpeechFolderPath(videoUniqueIdentifier: String): String {
            return StoragePaths.myVoicesDir + "/" + getFolderName(videoUniqueIdentifier)
        }
    }

    override fun toString(): String {
        return "SpeechScore(videoUniqueIdentifier='$videoUniqueIdentifier', time=$time, srcText='$srcText', audioFilePath=$audioFilePath, score=$score)"
    }


}
