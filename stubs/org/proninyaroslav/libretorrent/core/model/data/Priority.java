// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): download priority of
// one file of a torrent; IGNORE means the file is not downloaded.
package org.proninyaroslav.libretorrent.core.model.data;

public enum Priority {
    IGNORE,
    LOW,
    DEFAULT,
    HIGH
}
