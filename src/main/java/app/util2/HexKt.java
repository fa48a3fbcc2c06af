/*
 * Renders bytes as lowercase two-digit hex joined with no separator, so {0x0A, -1} becomes "0aff".
 * A negative byte prints as its unsigned value through %02x, and limit -1 means no truncation.
 */
package app.util2;

import java.io.IOException;
import java.util.Arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class HexKt {
    @NotNull
    public static final String byteToHex(byte value) {
        String text = "%02x";
        Object[] args = new Object[1];
        args[0] = value;
        text = String.format(text, Arrays.copyOf(args, args.length));
        return text;
    }

    @NotNull
    public static final String toHexString(@NotNull byte[] bytes) throws IOException {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...",
                (Function1) it -> byteToHex(((Number) it).byteValue()));
    }
}
