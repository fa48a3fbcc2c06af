// Stand-in for jp2-android (com.gemalto.jp2, not served; OpenJPEG is native): decodes through
// android.graphics.BitmapFactory, so it reads the formats BitmapFactory reads and returns null for
// JPEG 2000 data it cannot decode: readHeader() for the size, setSkipResolutions(n) to skip n
// resolution levels (each halves width and height), and decode() for the bitmap.
package com.gemalto.jp2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JP2Decoder {
    private final InputStream input;
    private byte[] data;
    private int skipResolutions;

    /** Image size. */
    public static class Header {
        public int width;
        public int height;
    }

    public JP2Decoder(InputStream input) {
        this.input = input;
    }

    public JP2Decoder(byte[] data) {
        this.input = null;
        this.data = data;
    }

    private byte[] bytes() {
        if (data == null && input != null) {
            try (InputStream in = input) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                data = new byte[0];
            }
        }
        return data != null ? data : new byte[0];
    }

    public Header readHeader() {
        byte[] d = bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(d, 0, d.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        Header header = new Header();
        header.width = options.outWidth;
        header.height = options.outHeight;
        return header;
    }

    public JP2Decoder setSkipResolutions(int skipResolutions) {
        this.skipResolutions = Math.max(0, skipResolutions);
        return this;
    }

    public Bitmap decode() {
        byte[] d = bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1 << Math.min(skipResolutions, 8);
        return BitmapFactory.decodeByteArray(d, 0, d.length, options);
    }
}
