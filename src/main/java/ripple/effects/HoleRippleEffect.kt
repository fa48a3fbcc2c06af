package ripple.effects

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import java.util.concurrent.TimeUnit

/**
 * [holeRadius]에서 [rippleRadius]의 크기로까지 커지는 원형 ripple-effect입니다.
 *
 * @property holeRadius 처음 구멍 크기 반지름.
 * @property rippleRadius 마지막 반지름.
 * @property color Ripple effect의 색상.
 * @property duration Ripple effect의 애니메이션 지속 시간.
 * @property interpolator Ripple effect의 애니메이션 interpolator.
 * @property repeatMode Ripple effect의 애니메이션 반복 모드.
 */
class HoleRippleEffect(
    val holeRadius: Float,
    val rippleRadius: Float,
    @ColorInt val color: Int,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = ValueAnimator.REVERSE
) : RippleEffect {

    /**
     * The ripple has to grow, so the hole radius must be strictly smaller than the final radius.
     * Equal values are rejected.
     */
    init {
        require(holeRadius < rippleRadius) {
            "holeRadius should be bigger than rippleRadius."
        }
    }

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // Linear growth from holeRadius to the final radius. For example, with 10 and 30 at value
        // 0.5 the radius is 10 + 20 * 0.5 = 20.
        val rippleRadius = holeRadius + (rippleRadius - holeRadius) * value
        // Setting the color also sets the paint's alpha, so the alpha has to be assigned after it.
        paint.color = color
        // Fades out as the ripple grows: value 0 gives 255, value 0.5 gives 127 (truncated), and
        // value 1 gives 0.
        paint.alpha = (0xFF - value * 0xFF).toInt()
        canvas.drawCircle(point.x, point.y, rippleRadius, paint)
    }

    companion object {
        /**
         * [HoleRippleEffect]의 기본 지속 시간.
         */
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(1000)

        /**
         * [HoleRippleEffect]의 기본 interpolator.
         */
        val DEFAULT_INTERPOLATOR: DecelerateInterpolator = DecelerateInterpolator(1f)
    }
}
