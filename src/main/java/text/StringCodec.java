package text;

import java.nio.charset.StandardCharsets;

/**
 * The byte step of XorCodec's string unhiding. The project hides some of its own strings behind
 * XorCodec; by the owner's rule no working decoder of those is written, so this step keeps the
 * call shape and hands the text's own bytes back without decoding them.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static byte[] decode(String input, int flags) {
        return input.getBytes(StandardCharsets.UTF_8);
    }
}
