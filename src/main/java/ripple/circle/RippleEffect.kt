/*
 * A ripple contract: draw renders one frame at a center point from the animated value, while
 * duration and interpolator shape the animation.
 */
package ripple.circle

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface RippleEffect {
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
    val duration: Long
    val interpolator: TimeInterpolator
}
