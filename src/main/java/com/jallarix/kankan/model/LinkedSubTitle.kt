/*
 * ObjectBox entity linking a video URI, and optionally a third-party video id, to a subtitle URI.
 * Both video keys are indexed for lookup.
 */
package com.jallarix.kankan.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class LinkedSubTitle {
    @Id
    var id = 0L

    @Index
    var videoUri: String = ""

    var subTitleUri: String = ""

    @Index
    var videoThirdId: String? = null

    constructor()
    constructor(videoUri: String, videoThirdId: String?, subTitleUri: String) {
        this.videoUri = videoUri
        this.videoThirdId = videoThirdId
        this.subTitleUri = subTitleUri
    }
}
