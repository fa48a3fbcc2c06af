/*
 * Queue position, remaining time, title and id of a created task.
 */
package com.jallarix.kankan.model

open class AISubtitleGenTaskInfo {
    var queueNum: Int? = null
    var remainingTime: Int? = null
    var title: String? = null
    var id: Long? = null
}
