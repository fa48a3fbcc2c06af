package app.util2;

import java.io.IOException;
import java.util.Arrays;

import o000OoOO.Oooo0_2;
import o000o0O0.o0ooOOo_2;

import org.jetbrains.annotations.NotNull;

public final class HexKt {
    @NotNull
    public static final String byteToHex(byte value) {
        // A negative byte prints as its low 8 bits, always as two digits: (byte) -1 gives "ff" and
        // (byte) 10 gives "0a".
        String text = "%02x";
        Object[] args = new Object[1];
        args[0] = value;
        text = String.format(text, Arrays.copyOf(args, args.length));
        return text;
    }

    @NotNull
    public static final String toHexString(@NotNull byte[] bytes) throws IOException {
        return Oooo0_2.Oooo00o(bytes, "", null, null, 0, null,
                (o0ooOOo_2) it -> byteToHex(((Number) it).byteValue()), 30, null);
    }
}
