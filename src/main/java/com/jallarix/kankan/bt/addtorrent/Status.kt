package com.jallarix.kankan.bt.addtorrent

/**
 * Steps of reading the torrent that AddTorrentActivity was opened with.
 */
enum class Status {
    /** Nothing started yet; the activity starts decoding on seeing it. */
    UNKNOWN,

    /** Reading a .torrent file (a local file or a content URI). */
    DECODE_TORRENT_FILE,
    DECODE_TORRENT_COMPLETED,

    /** Downloading a .torrent file from an http(s) link, then reading it. */
    FETCHING_HTTP,
    FETCHING_HTTP_COMPLETED,

    /** Reading a magnet link. */
    FETCHING_MAGNET,
    FETCHING_MAGNET_COMPLETED,

    ERROR
}
