// Stand-in for the native media decryption behind com.jallarix.common.util.DataCryptionUtil (the
// app's own encrypted media and subtitle downloads; the native library is not part of the sources).
// It holds no key and decodes nothing: every call gives back a copy of the bytes it was given, so
// an encrypted file stays as it was downloaded.
package com.jallarix.common.util;

import java.util.Arrays;

public class DataCryptionUtil {

    public DataCryptionUtil() {
    }

    /**
     * Would decrypt the chunk that starts at the given file position. Returns the bytes unchanged.
     */
    public byte[] decrypt_data(int position, byte[] data) {
        return Arrays.copyOf(data, data.length);
    }

    /**
     * Would decrypt a chunk of a .plk file. Returns the bytes unchanged.
     */
    public byte[] decrypt_plk_data(byte[] data) {
        return Arrays.copyOf(data, data.length);
    }
}
