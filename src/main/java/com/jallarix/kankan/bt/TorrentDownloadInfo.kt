/*
 * Holds the settings for adding one torrent, from either a magnet link or a torrent source, and
 * turns them into the AddTorrentParams that libretorrent takes. The fields are mutable: either
 * constructor can fill them, or they can be set afterwards. thirdId derives an id prefixed with
 * "bt-" from the info hash.
 */
package com.jallarix.kankan.bt

import android.net.Uri

import java.io.File

import org.proninyaroslav.libretorrent.core.model.AddTorrentParams
import org.proninyaroslav.libretorrent.core.model.data.Priority

class TorrentDownloadInfo {

    companion object {
        /**
         * There is no blank check here, so an empty hash gives "bt-". The thirdId property filters
         * out that case.
         */
        fun getThirdId(sha1hash: String): String {
            return "bt-${sha1hash}"
        }
    }

    // Torrent url or path to local file
    var source: String? = null
    var name: String? = null
    var fromMagnet = false
    var sha1hash: String? = null
    var dirPath: String? = null
    var sequentialDownload = true
    var filePriorities: ArrayList<Priority>? = null
    var firstLastPiecePriority = false

    constructor()

    /**
     * Sets sequentialDownload to true and firstLastPiecePriority to false, matching the field
     * defaults.
     */
    constructor(source: String, name: String, fromMagnet: Boolean,
                sha1hash: String, dirPath: String, filePriorities: ArrayList<Priority>?) {
        this.source = source
        this.name = name
        this.fromMagnet = fromMagnet
        this.sha1hash = sha1hash
        this.dirPath = dirPath
        this.filePriorities = filePriorities
        this.sequentialDownload = true
        this.firstLastPiecePriority = false
    }

    constructor(source: String, name: String, fromMagnet: Boolean, sha1hash: String,
                dirPath: String, filePriorities: ArrayList<Priority>?, sequentialDownload: Boolean,
                firstLastPiecePriority: Boolean) {
        this.source = source
        this.name = name
        this.fromMagnet = fromMagnet
        this.sha1hash = sha1hash
        this.dirPath = dirPath
        this.filePriorities = filePriorities
        this.sequentialDownload = sequentialDownload
        this.firstLastPiecePriority = firstLastPiecePriority
    }

    val addTorrentParams: AddTorrentParams get() {
        // A null source, sha1hash or name becomes an empty string, but dirPath must be set,
        // because File rejects a null path with NullPointerException.
        return AddTorrentParams(source ?: "", fromMagnet, sha1hash ?: "", name ?: "",
            filePriorities?.toTypedArray(), Uri.fromFile(File(dirPath)), sequentialDownload, false, ArrayList(), firstLastPiecePriority)
    }

    val thirdId: String? get() {
        if (sha1hash.isNullOrBlank()) {
            return null
        }
        // The elvis operator is needed only because a var property cannot be smart-cast. For
        // example, "abc" yields "bt-abc".
        return getThirdId(sha1hash ?: "")
    }
}
