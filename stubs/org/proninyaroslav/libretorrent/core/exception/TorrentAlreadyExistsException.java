// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): thrown when the engine already holds a torrent with this info-hash.
package org.proninyaroslav.libretorrent.core.exception;

public class TorrentAlreadyExistsException extends Exception {
    public TorrentAlreadyExistsException() {
    }

    public TorrentAlreadyExistsException(String message) {
        super(message);
    }

    public TorrentAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
