/*
 * Draws text centred horizontally on a canvas and derives a baseline from the paint's font
 * metrics. drawCenteredText sets the paint's alignment to centre, then places the baseline with
 * getBaselineOffset, which uses getTextHeight.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CanvasTextHelper {
    public static final CanvasTextHelper INSTANCE = new CanvasTextHelper();

    private CanvasTextHelper() {
    }

    public final void drawCenteredText(@NotNull Canvas canvas, @NotNull Paint paint, @Nullable String text, float x, float y) {
        paint.setTextAlign(Paint.Align.CENTER);

        // Stops with an exception on null text, despite the @Nullable parameter, before anything
        // is drawn.
        Intrinsics.checkNotNull(text);
        canvas.drawText(text,
                x,
                getBaselineOffset((int) y, paint),
                paint);
    }

    public final int getTextHeight(@NotNull Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full line height; for example ascent -28.5 and
        // descent 7.5 give 36.
        return (int) Math.ceil((double) fontMetrics.descent - fontMetrics.ascent);
    }

    public final int getBaselineOffset(int y, @NotNull Paint paint) {
        int textHeight = getTextHeight(paint);
        // Moves the baseline down by 30% of the text height; with y 100 and height 36 this gives
        // 110.8, truncated to 110.
        return (int) (y + textHeight * 0.3);
    }
}
