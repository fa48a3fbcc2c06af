/*
 * Maps between file names, extensions and MIME types through a replaceable static resolver that
 * starts as a FileDecryptor instance. getContentType derives the type from the file's name and
 * uses the file's own MIME type only when the name is blank. If neither gives a type it falls back
 * to application/octet-stream. Any null the resolver returns is turned into an empty string.
 */
package util;

import file.Observer;

import java.util.regex.Pattern;

public class MimeTypeUtils {
    public static MimeTypeResolver mimeTypeResolver = new FileDecryptor();

    public interface MimeTypeResolver {
        String getMimeType(String extension);
        String getExtension(String mimeType);
    }

    public static void setResolver(MimeTypeResolver resolver) {
        mimeTypeResolver = resolver;
    }

    /**
     * A name with spaces or with characters outside letters, digits and _ . - ( ) % gives no
     * extension. Otherwise the extension is the text after the last dot, e.g. photo.tar.gz gives
     * gz, and a name ending in a dot gives "".
     */
    public static String getFileExtension(String name) {
        String extension = "";
        if(!StringUtils.isBlank(name) && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)%]+", name)) {
            int index = name.lastIndexOf('.');
            if(index >= 0) {
                extension = name.substring(index+1);
            }
        }
        return extension;
    }

    public static String getContentType(Observer file) {
        String name = file.getFileName();
        String mimeType = file.getMimeType();
        String contentType = null;
        // A non-blank name with no known extension does not fall back to the file's MIME type; the
        // result ends up as application/octet-stream.
        if(!StringUtils.isBlank(name)) {
            contentType = getMimeTypeFromName(name);
        } else if(!StringUtils.isBlank(mimeType)) {
            contentType = mimeType;
        }
        // default binary stream
        if(StringUtils.isBlank(contentType)) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    public static String getMimeTypeFromName(String name) {
        String ret = "";
        String extension = getFileExtension(name);
        if(!StringUtils.isBlank(extension)) {
            String s = mimeTypeResolver.getMimeType(extension);
            ret = s != null ? s : "";
        }
        return ret;
    }

    public static String getExtensionFromMime(String mimeType) {
        String ret = "";
        if(!StringUtils.isBlank(mimeType)) {
            String s = mimeTypeResolver.getExtension(mimeType);
            ret = s != null ? s : "";
        }
        return ret;
    }
}
