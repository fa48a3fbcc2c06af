/*
 * ObjectBox entity for history entries, each a type tag plus a data string and a time.
 * createOpenVideoRecord builds one tagged TYPE_OEPN_VIDEO_URL that stores the opened URL as data.
 */
package com.jallarix.kankan.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class HistoryRecord {

    companion object {
        const val TYPE_OEPN_VIDEO_URL = "open_video_url"

        fun createOpenVideoRecord(videoUrl: String): HistoryRecord {
            return HistoryRecord(TYPE_OEPN_VIDEO_URL, videoUrl)
        }
    }

    @Id
    var id = 0L

    /**
     * Indexed so history can be looked up by type.
     */
    @Index
    var type: String = ""

    var data = ""
    /**
     * Stamped with the current time when the object is constructed.
     */
    var time: Long = System.currentTimeMillis()

    /**
     * The no-argument constructor lets ObjectBox instantiate the entity when reading it back.
     */
    constructor() {}
    constructor(type: String, data: String) {
        this.type = type
        this.data = data
    }
}
