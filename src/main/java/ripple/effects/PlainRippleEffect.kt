package ripple.effects

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.LinearInterpolator
import java.util.concurrent.TimeUnit

/**
 * 아무것도 그리지 않는 ripple-effect.
 *
 * @property duration Ripple-effect의 애니메이션 지속 시간.
 * @property interpolator Ripple-effect의 애니메이션 interpolator.
 * @property repeatMode Ripple-effect의 애니메이션 반복 모드.
 */
class PlainRippleEffect(
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = ValueAnimator.REVERSE
) : RippleEffect {

    /**
     * Draws nothing for any value and leaves the paint unchanged, so only the animation timing has
     * an effect.
     */
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) = Unit

    /**
     * The default duration is 0 ms, so an effect built with defaults finishes immediately.
     */
    companion object {
        /**
         * [PlainRippleEffect]의 기본 지속 시간.
         */
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(0)

        /**
         * [PlainRippleEffect]의 기본 interpolator.
         */
        val DEFAULT_INTERPOLATOR: LinearInterpolator = LinearInterpolator()
    }
}
