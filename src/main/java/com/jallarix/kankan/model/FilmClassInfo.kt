/*
 * Plain holder for one film item: its id, title, duration, episode file name and its cover,
 * subtitle, word-file and video URLs, all starting null.
 */
package com.jallarix.kankan.model

class FilmClassInfo {
    var id: String? = null
    var coverFileUrl: String? = null
    var subtitleUrl: String? = null
    var wordFileUrl: String? = null
    var videoUrl: String? = null
    var externalVideoUrl: String? = null
    var episodeFileName: String? = null
    var duration: String? = null
    var title: String? = null
}
