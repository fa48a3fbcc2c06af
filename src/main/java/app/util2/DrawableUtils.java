/*
 * Tints drawables with a color resource. tintImageView mutates the view's current drawable and
 * hands it to tintDrawable, which wraps it with DrawableCompat and applies the color state list
 * ColorResolver gives for the id.
 */
package app.util2;

import app.utils2.ColorResolver;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 著色工具
 */
public class DrawableUtils {

    /**
     * 返回着色后的Drawable
     */
    @Nullable
    public static Drawable tintDrawable(@Nullable final Drawable drawable, @ColorRes final int colorId) {
        if (drawable == null) {
            return null;
        }
        // The wrapper carries the tint, not the drawable passed in, so callers must use the
        // returned drawable.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, ColorResolver.INSTANCE.getColorStateList2(ContextHolder.instance.getContext(),colorId));
        return wrappedDrawable;
    }

    /**
     * 为整个Drawable着色, 此时若不用wrap的mutate是会影响到别的Drawable的状态
     */
    public static void tintImageView(final ImageView imageView, final int colorId) {
        // getDrawable() is dereferenced directly, so the view must already hold a drawable.
        final Drawable drawable = imageView.getDrawable().mutate();
        final Drawable newDrawable = tintDrawable(drawable,colorId);
        imageView.setImageDrawable(newDrawable);
    }
}
