// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): thrown when a torrent link could not be fetched.
package org.proninyaroslav.libretorrent.core.exception;

public class FetchLinkException extends Exception {
    public FetchLinkException() {
    }

    public FetchLinkException(String message) {
        super(message);
    }

    public FetchLinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
