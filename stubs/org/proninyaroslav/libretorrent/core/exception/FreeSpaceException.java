// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): thrown when the download folder has less free space than the selected files need.
package org.proninyaroslav.libretorrent.core.exception;

public class FreeSpaceException extends Exception {
    public FreeSpaceException() {
    }

    public FreeSpaceException(String message) {
        super(message);
    }

    public FreeSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
