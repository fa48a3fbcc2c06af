/*
 * Bitmap helpers: a low-contrast test that samples luminance on a grid, scaling so the longer side
 * matches a target size, and compressing to a file after creating its folder. saveBitmapDefault
 * fills in a default format and quality chosen by mask bits before delegating to saveBitmap.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitmapUtils {
    @NotNull
    public static final BitmapUtils instance = new BitmapUtils();

    /**
     * @param bitmap A not-null bitmap
     * @return True: if bitmap has low contrast, otherwise false
     */
    public final boolean isLowContrast(@NotNull Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        double minLum = 0.0;
        double maxLum = 0.0;

        try {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Samples about every fiftieth pixel, with a step of at least 2. For example, a width
            // of 400 gives a step of 8, while a width of 60 gives 60/50 = 1, raised to 2.
            int xStrip = width / 50 >= 2 ? width / 50 : 2;
            int yStrip = height / 50 >= 2 ? height / 50 : 2;
            for (int x = 0; x < width; x += xStrip) {
                for (int y = 0; y < height; y += yStrip) {
                    int pixel = bitmap.getPixel(x, y);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    // Luma with the standard Rec. 601 weights, on a 0 to 255 scale.
                    double lum = (double) red * 0.299 + (double) green * 0.587 + (double) blue * 0.114;
                    // The first sample at (0, 0) sets both min and max, so later comparisons start
                    // from a real value.
                    if (x == 0 && y == 0) {
                        minLum = lum;
                        maxLum = minLum;
                    } else {
                        if (lum > maxLum) {
                            maxLum = lum;
                        }
                        if (lum < minLum) {
                            minLum = lum;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // Low contrast means the sampled range is under 50. For example, extremes of 100 and 140
        // give 40, which is true. Any exception during sampling returns false instead.
        return maxLum - minLum < 50.0;
    }


    @Nullable
    public final Bitmap scaleBitmap(@Nullable Bitmap source, int maxSize) {
        if (source == null) {
            return null;
        } else {
            // Works on the longer side. When it already equals maxSize, the same bitmap object is
            // returned, not a new one.
            int maxWide = Math.max(source.getWidth(), source.getHeight());
            if (maxWide == maxSize) {
                return source;
            } else {
                // Smaller sources are enlarged as well. For example, 800x600 with maxSize 400
                // gives scale 0.5 and a 400x300 output. Each side is at least 1: 1000x2 to 100
                // makes the height 0.2, which becomes 0 and then 1.
                float scale = (float)maxSize / (float)maxWide;
                int targetHeight = Math.max(1, (int)((float)source.getHeight() * scale));
                int targetWidth = Math.max(1, (int)((float)source.getWidth() * scale));
                Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
                Canvas canvas = new Canvas(output);
                // Flags 3 is Paint's ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2), which turns
                // on smoothing for the scaled drawing.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
                Rect dstRect = new Rect(0, 0, output.getWidth(), output.getHeight());
                canvas.drawBitmap(source, srcRect, dstRect, paint);
                return output;
            }
        }
    }
    /**
     * Returns compress's own result. If the path cannot be opened, it prints the trace and returns
     * false. An IOException from closing the stream reaches the caller unchecked through
     * sneakyThrow.
     */
    public final boolean saveBitmap(@NotNull Bitmap bm, @NotNull String savePath, @NotNull Bitmap.CompressFormat format, int quality) {
        Intrinsics.checkParameterIsNotNull(bm, "bm");
        Intrinsics.checkParameterIsNotNull(savePath, "savePath");
        Intrinsics.checkParameterIsNotNull(format, "format");
        File parent = new File(savePath).getParentFile();
        FileUtils fileUtils = FileUtils.INSTANCE;
        String parentPath = parent.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(parentPath, "parent.absolutePath");
        // The parent folder is created before the stream opens, so a path into a new directory can
        // be written.
        fileUtils.createFolder(parentPath);
        try {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(savePath);
                return bm.compress(format, quality, out);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                // out stays null when the open fails, so close runs only for a stream that was
                // actually opened.
                if (out != null) {
                    out.close();
                }
            }

            return false;
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    // Applies the default format (JPEG, mask bit 4) and quality (100, mask bit 8).
    public static boolean saveBitmapDefault(BitmapUtils utils, Bitmap bitmap, String savePath, Bitmap.CompressFormat format, int quality, int mask, Object marker) {
        // Bit 4 forces JPEG and bit 8 forces quality 100, overriding whatever was passed for those
        // arguments.
        if ((mask & 4) != 0) {
            format = Bitmap.CompressFormat.JPEG;
        }

        if ((mask & 8) != 0) {
            quality = 100;
        }

        return utils.saveBitmap(bitmap, savePath, format, quality);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
