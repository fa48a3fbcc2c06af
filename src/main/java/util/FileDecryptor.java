package util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The default MimeTypeUtils resolver: extension and MIME type as the platform's MimeTypeMap knows
 * them; null for ones it does not know.
 */
public class FileDecryptor implements MimeTypeUtils.MimeTypeResolver {

    @Override
    public String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getExtension(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
