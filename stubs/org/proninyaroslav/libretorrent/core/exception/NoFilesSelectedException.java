// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): thrown when every file of the torrent is set to be skipped.
package org.proninyaroslav.libretorrent.core.exception;

public class NoFilesSelectedException extends Exception {
    public NoFilesSelectedException() {
    }

    public NoFilesSelectedException(String message) {
        super(message);
    }

    public NoFilesSelectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
