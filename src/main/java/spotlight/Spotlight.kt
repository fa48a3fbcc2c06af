package spotlight

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

/**
 * A guide laid over the whole activity: the screen is dimmed with [backgroundColor] except where
 * each target cuts its shape out, the target's overlay view is shown on top, and the layer fades
 * in on [start] and out on [finish]. Targets are shown one after another; with one target,
 * finishing it ends the spotlight.
 */
class Spotlight private constructor(
    private val container: ViewGroup,
    private val targets: List<Target>,
    private val backgroundColor: Int,
    private val duration: Long,
    private val interpolator: TimeInterpolator,
    private val listener: OnSpotlightListener?
) {

    private val spotlightView = SpotlightView(container.context, backgroundColor)
    private var currentIndex = -1

    /** Adds the layer over the activity, fades it in and shows the first target. */
    fun start() {
        container.addView(
            spotlightView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        spotlightView.alpha = 0f
        spotlightView.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    listener?.onStarted()
                }

                override fun onAnimationEnd(animation: Animator) {
                    spotlightView.animate().setListener(null)
                }
            }).start()
        showTarget(0)
    }

    /** Moves on to the next target, or finishes after the last one. */
    fun next() {
        if (currentIndex + 1 < targets.size) {
            endCurrentTarget()
            showTarget(currentIndex + 1)
        } else {
            finish()
        }
    }

    /** Fades the layer out, removes it and ends the current target and the spotlight. */
    fun finish() {
        if (spotlightView.parent == null) {
            return
        }
        spotlightView.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spotlightView.animate().setListener(null)
                    endCurrentTarget()
                    container.removeView(spotlightView)
                    listener?.onEnded()
                }
            }).start()
    }

    private fun showTarget(index: Int) {
        currentIndex = index
        val target = targets[index]
        spotlightView.show(target)
        target.listener?.onStarted()
    }

    private fun endCurrentTarget() {
        if (currentIndex in targets.indices) {
            spotlightView.clear()
            targets[currentIndex].listener?.onEnded()
        }
    }

    class Builder(private val activity: Activity) {
        private var targets: List<Target> = emptyList()
        private var backgroundColor: Int = DEFAULT_BACKGROUND_COLOR
        private var duration: Long = DEFAULT_DURATION
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)
        private var listener: OnSpotlightListener? = null

        fun setTargets(vararg targets: Target): Builder = apply { this.targets = targets.toList() }

        fun setBackgroundColor(color: Int): Builder = apply { backgroundColor = color }

        fun setDuration(duration: Long): Builder = apply { this.duration = duration }

        fun setAnimation(interpolator: TimeInterpolator): Builder = apply { this.interpolator = interpolator }

        fun setOnSpotlightListener(listener: OnSpotlightListener): Builder = apply { this.listener = listener }

        fun build(): Spotlight {
            val container = activity.window.decorView as ViewGroup
            return Spotlight(container, targets, backgroundColor, duration, interpolator, listener)
        }
    }

    /**
     * Draws the dimmed background with the target's shape cut out and its overlay effect around
     * it, and holds the target's overlay view.
     */
    private class SpotlightView(context: Context, private val backgroundColor: Int) : FrameLayout(context) {

        private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private val effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var target: Target? = null
        private var shapeAnimator: ValueAnimator? = null
        private var effectAnimator: ValueAnimator? = null

        init {
            setWillNotDraw(false)
            // The cut-out needs its own layer, or CLEAR would punch through the activity too.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The layer takes every touch, so the screen below it stays untouched while it shows.
            isClickable = true
        }

        fun show(target: Target) {
            clear()
            this.target = target
            target.overlay?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            shapeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = target.effect.duration
                interpolator = target.effect.interpolator
                addUpdateListener { invalidate() }
                start()
            }
            effectAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = target.overlayEffect.duration
                interpolator = target.overlayEffect.interpolator
                repeatMode = target.overlayEffect.repeatMode
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { invalidate() }
                start()
            }
        }

        fun clear() {
            shapeAnimator?.cancel()
            effectAnimator?.cancel()
            shapeAnimator = null
            effectAnimator = null
            target?.overlay?.let { removeView(it) }
            target = null
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(backgroundColor)
            val target = target ?: return
            val point = target.anchorPoint()
            // The view fills the decor view, so window coordinates are its own coordinates.
            effectAnimator?.let { target.overlayEffect.draw(canvas, point, it.animatedValue as Float, effectPaint) }
            shapeAnimator?.let { target.effect.draw(canvas, point, it.animatedValue as Float, shapePaint) }
        }
    }

    companion object {
        private const val DEFAULT_BACKGROUND_COLOR = 0x60000000
        private const val DEFAULT_DURATION = 1000L
    }
}
