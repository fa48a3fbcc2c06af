/*
 * Scales and tints drawables, returning null whenever the input drawable is null. scaleToFit
 * derives one uniform factor from the larger intrinsic side and passes it to scaleDrawable.
 * scaleDrawable goes through BitmapUtils to resize a bitmap by that factor and wrap it back into a
 * drawable sized in pixels.
 */
package app.utils2

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import ext.orZero
import kotlin.math.max

object DrawableUtils {

    fun scaleToFit(drawable: Drawable?, fitSize: Int): Drawable? {
        if (drawable == null) return null
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // For a 200x100 drawable and fitSize 50, max is 200 and the scale is 0.25, giving 50x25;
        // both sides share the factor, so the aspect ratio holds.
        val max = max(intrinsicWidth, intrinsicHeight)
        return scaleDrawable(drawable, fitSize.toFloat() / max)
    }

    fun tint(drawable: Drawable?, @ColorInt color: Int): Drawable? {
        if (drawable == null) return null
        // Callers should use the returned drawable, since the tint is set on what wrap returns.
        val wrap = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrap, color)
        return wrap
    }

    /**
     * bitmap
     * 将图片Bitmap使用缩放指定比例,target = source*scale
     */
    fun scaleDrawable(drawable: Drawable?, scale: Float): Drawable? {
        if (drawable == null) return null
        val bitmap = BitmapUtils.drawableToBitmap(drawable)
        // Target sizes are truncated by toInt, so a 33 px side at scale 0.5 becomes 16.
        val bitmapScaled = BitmapUtils.scaleTo(
            bitmap,
            (bitmap?.width.orZero()
                .toFloat() * scale).toInt(),
            (bitmap?.height.orZero()
                .toFloat() * scale).toInt()
        )
        return BitmapUtils.toDrawable(AppContextHolder.getAppContext(), bitmapScaled)
            ?.apply {
                // Bounds match the scaled bitmap, so the drawable can be drawn without a later
                // setBounds call.
                setBounds(
                    0, 0, bitmapScaled?.width.orZero()
                        .toInt(), bitmapScaled?.height.orZero()
                        .toInt()
                )
            }
    }
}
