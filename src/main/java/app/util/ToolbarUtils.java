package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sdk.SdkContext;

/**
 * Hashing and parameter helpers for the payment report.
 */
public final class ToolbarUtils {

    private ToolbarUtils() {
    }

    /**
     * Lowercase hex of the data's digest; a null algorithm means SHA-1.
     */
    public static String digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm == null ? "SHA-1" : algorithm);
        return toHex(md.digest(data));
    }

    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes (32 characters).
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * An order parameter value as the order string carries it (URL-encoded) turned back into its
     * text, e.g. the biz_content JSON.
     */
    public static String decrypt(SdkContext context, String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
