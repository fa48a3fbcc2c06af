// Stand-in for libjpeg-turbo's Android binding (com.medivh.libjepgturbo, not served; native): writes a
// bitmap as JPEG through android.graphics.Bitmap.compress instead of libjpeg-turbo.
package com.medivh.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class CompressCore {

    private CompressCore() {
    }

    /**
     * Compresses bitmap to a JPEG file at path with the given quality (0-100). optimize (Huffman
     * optimisation in libjpeg-turbo) has no counterpart here. Returns "1" on success, "0" otherwise.
     */
    public static String saveBitmap(Bitmap bitmap, int quality, String path, boolean optimize) {
        if (bitmap == null || path == null) {
            return "0";
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? "1" : "0";
        } catch (IOException e) {
            return "0";
        }
    }
}
