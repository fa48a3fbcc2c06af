package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * The text form in which a serialized value is kept in preferences: its UTF-8 bytes in Base64,
 * on one line.
 */
public final class StringCodec {
    @NotNull
    public static final StringCodec INSTANCE = new StringCodec();

    @NotNull
    public final String encode(@NotNull String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the value is not Base64.
     */
    @NotNull
    public final String decode(@NotNull String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
