// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): state of a torrent.
package org.proninyaroslav.libretorrent.core.model.data;

public enum TorrentStateCode {
    UNKNOWN,
    ERROR,
    DOWNLOADING_METADATA,
    DOWNLOADING,
    PAUSED,
    FINISHED,
    SEEDING,
    STOPPED,
    CHECKING
}
