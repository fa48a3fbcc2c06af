/*
 * Turns encoded input back into text. decrypt passes src through StringCodec.decode with argument
 * 2, XORs the resulting bytes with the characters of getKey, and decodes the bytes as UTF-8.
 */
package decrypt;

import java.io.UnsupportedEncodingException;

public class StringCipher {

    public static String decrypt(String src){
        String dest;
        try {
            dest = new String(xorBytes(StringCodec.decode(src, 2),
                    getKey()),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback builds the string with the platform default charset.
            dest = new String(xorBytes(StringCodec.decode(src, 2),
                    getKey()));
        }
        return dest;
    }

    public static String getKey(){
        return "XOR_KEY_PLACEHOLDER";
    }

    /**
     * Works in place and returns the same array, with the key repeating. For example, 5 bytes with
     * a 3-char key use key chars 0, 1, 2, 0, 1. Each char is cut to its low 8 bits by the byte
     * cast.
     */
    public static byte[] xorBytes(byte[] data, String key){
        int olen= data.length;
        int len=key.length();
        byte man,sec;
        int j=0;
        for(int i = 0; i < olen; i++) {
            if (j>=len){
                j=0;
            }
            man= (byte) data[i];
            sec= (byte) key.charAt(j);
            data[i]= (byte) (man^sec);
            j++;
        }
        return data;

    }
}
