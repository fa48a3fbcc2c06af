/*
 * ObjectBox entity remembering the last episode position per media item. The unique index on
 * mediaId allows at most one record per media.
 */
package com.jallarix.kankan.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
class MediaEpisodeRecord {
    @Id
    var id = 0L

    @Index
    @Unique
    var mediaId: String = ""

    var episodePosition: Int = 0

    constructor()
    constructor(mediaId: String, episodePosition: Int) {
        this.mediaId = mediaId
        this.episodePosition = episodePosition
    }
}
