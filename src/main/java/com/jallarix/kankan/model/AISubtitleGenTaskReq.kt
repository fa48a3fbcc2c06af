/*
 * Request body for creating an AI subtitle task; the two constructors differ only in whether
 * translation options are set.
 */
package com.jallarix.kankan.model

class AISubtitleGenTaskReq {
    var isAutoTrans: Boolean = false
    var title: String
    var fileId: Int
    var taskType: Int
    var time: Int
    var language: String
    var transLanguage: String? = null

    /**
     * Leaves isAutoTrans false and transLanguage null, so no translation is requested.
     */
    constructor(title: String, fileId: Int, taskType: Int, time: Int, language: String) {
        this.title = title
        this.fileId = fileId
        this.taskType = taskType
        this.time = time
        this.language = language
    }

    /**
     * transLanguage may stay null even when isAutoTrans is true.
     */
    constructor(title: String, fileId: Int, taskType: Int, time: Int, language: String, isAutoTrans: Boolean, transLanguage:String?) {
        this.isAutoTrans = isAutoTrans
        this.title = title
        this.fileId = fileId
        this.taskType = taskType
        this.time = time
        this.language = language
        this.transLanguage = transLanguage
    }
}
