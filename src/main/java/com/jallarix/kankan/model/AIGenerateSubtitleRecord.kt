/*
 * ObjectBox entity that stores one AI subtitle generation task locally, linking a video identifier
 * and account to the uploaded audio file and the server task id.
 */
package com.jallarix.kankan.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class AIGenerateSubtitleRecord() {
    /**
     * A value of 0 makes ObjectBox assign a new id when the record is first put.
     */
    @Id
    var id: Long = 0
    var taskName: String = ""
    var videoUniqueIdentifier: String = "" // 视频的唯一标识
    var accountId: String = ""
    var audioFileUrl: String = ""
    var audioFileId: Long = 0L
    var videoFilePath: String? = null
    var taskId: Long = 0

    /**
     * Fills every stored field; the no-argument primary constructor is the one ObjectBox uses when
     * loading.
     */
    constructor(taskName: String,videoUniqueIdentifier: String,accountId: String,audioFileId: Long,audioFileUrl: String,videoFilePath: String,taskId: Long): this() {
        this.taskName = taskName
        this.videoUniqueIdentifier = videoUniqueIdentifier
        this.accountId = accountId
        this.audioFileId = audioFileId
        this.audioFileUrl = audioFileUrl
        this.videoFilePath = videoFilePath
        this.taskId = taskId
    }
}
