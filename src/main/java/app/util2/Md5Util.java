/*
 * Computes MD5 digests as lowercase 32-character hex strings for raw bytes, UTF-8 text or
 * Java-serialized objects. md5String and md5Object turn their input into bytes and pass it to md5,
 * which returns null for null input or for any digest failure. md5Object first serializes its
 * argument through serialize.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Md5Util {
    @NotNull
    public static final Md5Util INSTANCE = new Md5Util();

    @Nullable
    public final String md5Object(@Nullable Serializable obj) {
        // The hash covers the Java serialization stream, so it depends on the object's class
        // description as well as its field values. A serialization failure gives null bytes and
        // therefore a null hash.
        byte[] bytes = obj == null ? null : this.serialize(obj);
        return this.md5(bytes);
    }

    @Nullable
    public final String md5(@Nullable byte[] content) {
        try {
            if (content == null) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The 16-byte digest is hex-encoded to 32 characters.
            byte[] hash = digest.digest(content);
            return HexKt.toHexString(hash);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public final String md5String(@Nullable String text) {
        if (text != null) {
            byte[] bytes = text.getBytes(Charsets.UTF_8);
            return this.md5(bytes);
        } else {
            return null;
        }
    }

    @Nullable
    public final byte[] serialize(@Nullable Serializable object) {
        try {
            byte[] result = null;
            if (object != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream ous = null;

                try {
                    ous = new ObjectOutputStream(baos);
                    ous.writeObject(object);
                    // The flush comes before toByteArray so that buffered block data reaches baos.
                    ous.flush();
                    result = baos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (ous != null) {
                        // Write failures are logged and leave result null. A failure while closing
                        // escapes unchecked through sneakyThrow.
                        ous.close();
                    }
                    baos.close();
                }
            }
            return result;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
