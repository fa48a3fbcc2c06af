package file;

/**
 * A file whose content type is asked for: its name and the MIME type it was stored with.
 */
public interface Observer {
    String getFileName();

    String getMimeType();
}
