/*
 * An image view that, while it has neither a drawable nor a background, fills itself with a solid
 * color and draws the word "loading" in its center.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.CanvasTextHelper;

import app.dict.newword.HttpClientUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadingImageView extends AppCompatImageView {
    public final int backgroundColor = -16777216;
    @NotNull
    public final Paint textPaint;

    public LoadingImageView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint();
        // The text size is 13 dp converted to pixels, and anti-aliasing makes the placeholder word
        // draw smoothly.
        paint.setTextSize(HttpClientUtil.dpToPx((float) 13));
        paint.setColor(-1996488705);
        paint.setAntiAlias(true);
        this.textPaint = paint;
    }

    // Draws a "loading" placeholder while no image or background is set.
    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        // Setting either a drawable or a background turns the placeholder off. super.onDraw runs
        // first, so a set image is still drawn as usual.
        if (canvas != null && getDrawable() == null && getBackground() == null) {
            canvas.drawColor(this.backgroundColor);
            CanvasTextHelper.INSTANCE.drawCenteredText(canvas, this.textPaint, "loading", getWidth() / 2, getHeight() / 2);
        }
    }
}
