// Stand-in for jp2-android (com.gemalto.jp2, not served; OpenJPEG is native): decodes through
// android.graphics.BitmapFactory, so it reads the formats BitmapFactory reads and returns null for
// JPEG 2000 data it cannot decode. Both member names the code uses are here: readHeader()/OooO0Oo()
// for the size, OooO0o(n) to skip n resolution levels (each halves width and height), and
// decode()/OooO00o() for the bitmap.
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

    /** Image size: OooO00o is the width, OooO0O0 the height. */
    public static class OooO00o_2 {
        public int OooO00o;
        public int OooO0O0;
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

    public OooO00o_2 readHeader() {
        byte[] d = bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(d, 0, d.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        OooO00o_2 header = new OooO00o_2();
        header.OooO00o = options.outWidth;
        header.OooO0O0 = options.outHeight;
        return header;
    }

    public OooO00o_2 OooO0Oo() {
        return readHeader();
    }

    public JP2Decoder OooO0o(int skipResolutions) {
        this.skipResolutions = Math.max(0, skipResolutions);
        return this;
    }

    public Bitmap decode() {
        byte[] d = bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1 << Math.min(skipResolutions, 8);
        return BitmapFactory.decodeByteArray(d, 0, d.length, options);
    }

    public Bitmap OooO00o() {
        return decode();
    }
}
