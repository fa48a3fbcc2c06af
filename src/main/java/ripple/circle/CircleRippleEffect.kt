package ripple.circle

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

/**
 * @property radius 시작과 끝 반지름 값.
 * @property duration 애니메이션 지속 시간.
 * @property interpolator 애니메이션 interpolator.
 */
class CircleRippleEffect(
    val radius: Float,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : RippleEffect {

    /**
     * Radius scales from 0 to radius. For example, radius 40 at value 0.25 draws 10. The caller's
     * paint color is used unchanged.
     */
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }

    /**
     * Defaults are 500 ms with DecelerateInterpolator(2.0f).
     */
    companion object {
        /**
         * 애니메이션 기본 지속 시간.
         */
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(500L)

        /**
         * 애니메이션 기본 interpolator.
         */
        val DEFAULT_INTERPOLATOR: DecelerateInterpolator = DecelerateInterpolator(2.0f)
    }
}
