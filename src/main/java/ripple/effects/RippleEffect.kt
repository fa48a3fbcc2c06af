package ripple.effects

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * Interface containing the properties and drawing method for the ripple effect.
 */
interface RippleEffect {
    /**
     * Draw callback for this ripple.
     *
     * @param canvas View canvas
     * @param point Center point of this ripple
     * @param value Ripple effect value
     * @param paint [Paint] object to draw with
     */
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)

    /**
     * Duration of the ripple animation.
     */
    val duration: Long

    /**
     * Interpolator of the ripple animation.
     */
    val interpolator: TimeInterpolator

    /**
     * Ripple animation repeat mode.
     */
    val repeatMode: Int
}
