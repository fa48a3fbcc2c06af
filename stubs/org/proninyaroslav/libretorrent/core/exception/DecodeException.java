// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): thrown when the data is not a valid bencoded torrent.
package org.proninyaroslav.libretorrent.core.exception;

public class DecodeException extends Exception {
    public DecodeException() {
    }

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
