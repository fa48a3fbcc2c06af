/*
 * Turns Base64 text into a Drawable, telling BitmapFactory what density the image was made for so
 * it is scaled to the screen's density; failures give null instead of an exception.
 */
package app.util;

import android.util.Base64;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class DrawableDecoder {
    public static Drawable decodeDrawable(String data, Context context) {
        return decodeDrawableWithDensity(data, context, 480);
    }

    public static Drawable decodeDrawableWithDensity(String data, Context context, int density) {
        ByteArrayInputStream stream = null;
        BitmapDrawable drawable;
        try {
            stream = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sourceDensity = density;
            // Non-positive densities fall back to 240. With inDensity 480 on a 240 dpi screen, a
            // 200-pixel-wide image decodes to 100 pixels.
            if (density <= 0) {
                sourceDensity = 240;
            }

            options.inDensity = sourceDensity;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            BitmapDrawable result = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream, null, options));
            return result;
        } catch (Throwable e) {
            // Bad Base64 or any other throwable yields null, and the finally block closes the
            // stream either way.
            drawable = null;
        } finally {
            closeQuietly(stream);
        }

        return drawable;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
                ;
            }
        }

    }
}
