/*
 * Turns a Base64-encoded image string into a Drawable scaled for the screen. The bytes are
 * decoded, read by BitmapFactory with a source density and the device density as target, and
 * wrapped in a BitmapDrawable. decodeDrawable assumes a source density of 480.
 */
package util;

import android.util.Base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

/**
 * 位图生成工具
 */
public class BitmapUtils {
    public static Drawable decodeDrawable(String str, Context context) {
        return decodeDrawableWithDensity(str, context, 480);
    }

    /**
     * Any failure, such as bad Base64 or missing resources, returns null, because drawable is
     * assigned only in the last step. Example: density 480 on a 240 dpi screen scales the bitmap
     * to half size; a density of zero or less is read as 240.
     */
    public static Drawable decodeDrawableWithDensity(String str, Context context, int density) {
        ByteArrayInputStream byteArrayInputStream = null;
        Drawable drawable = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = density <= 0 ? 240 : density;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, options);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Throwable th) {
            closeQuietly(byteArrayInputStream);
            return drawable;
        }
        closeQuietly(byteArrayInputStream);
        return drawable;
    }

    /**
     * Null is ignored, and errors from close are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
