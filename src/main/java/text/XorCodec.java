/*
 * Recovers strings by decoding the input with StringCodec.decode using flag 2, XORing those bytes
 * with a fixed 12-character key from getKey, and reading the result as UTF-8.
 */
package text;

import java.io.UnsupportedEncodingException;

public class XorCodec {

    /**
     * 解码字符串
     */
    public static String decodeString(String encodeStr) {
        String decodeStr;
        try {
            decodeStr = new String(xorBytes(StringCodec.decode(encodeStr, 2), getKey()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, decoding and XOR are redone from the input string
            // and read with the platform default charset.
            decodeStr = new String(xorBytes(StringCodec.decode(encodeStr, 2), getKey()));
        }
        return decodeStr;
    }

    public static String getKey() {
        char[] keyValue = new char[12];
        keyValue[0] = 'X';
        keyValue[1] = 'O';
        keyValue[2] = 'R';
        keyValue[3] = '_';
        keyValue[4] = 'K';
        keyValue[5] = 'E';
        keyValue[6] = 'Y';
        keyValue[7] = '_';
        keyValue[8] = 'H';
        keyValue[9] = 'E';
        keyValue[10] = 'R';
        keyValue[11] = 'E';
        // Joins the twelve characters in order, so each call builds a new but equal key string.
        return new StringBuilder().append(keyValue[0]).append(keyValue[1]).append(keyValue[2]).append(keyValue[3]).append(keyValue[4]).append(keyValue[5]).append(keyValue[6]).append(keyValue[7]).append(keyValue[8]).append(keyValue[9]).append(keyValue[10]).append(keyValue[11]).toString();
    }

    /**
     * XORs the input in place with the key, repeating the key as needed.
     */
    public static byte[] xorBytes(byte[] input, String key) {
        int index = 0;
        int inputLength = input.length;
        int keyLoop = 0;
        int keyLength = key.length();
        while (index < inputLength) {
            // Wraps the key index back to 0 at the key length; with the 12-character key, input
            // byte 12 uses key character 0 again.
            if (keyLoop >= keyLength) {
                keyLoop = 0;
            }
            // Overwrites the caller's array in place and returns that same array; an empty array
            // comes back untouched.
            input[index] = (byte) (key.charAt(keyLoop) ^ input[index]);
            index++;
            keyLoop++;
        }
        return input;
    }
}
