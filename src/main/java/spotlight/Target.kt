package spotlight

import android.graphics.PointF
import android.view.View
import app.player.PlayerListener
import ripple.circle.CircleRippleEffect
import ripple.circle.RippleEffect as ShapeEffect
import ripple.effects.PlainRippleEffect
import ripple.effects.RippleEffect

/**
 * One place a [Spotlight] points at: the anchor view's centre is cut out of the dimmed
 * background with [effect], [overlayEffect] is drawn around it, and [overlay] (if any) is laid
 * over the whole screen.
 */
class Target(
    val anchor: View?,
    val effect: ShapeEffect,
    val overlayEffect: RippleEffect,
    val overlay: View?,
    val listener: PlayerListener?
) {

    /** The anchor's centre in window coordinates; the top-left corner without an anchor. */
    fun anchorPoint(): PointF {
        val view = anchor ?: return PointF(0f, 0f)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return PointF(location[0] + view.width / 2f, location[1] + view.height / 2f)
    }

    class Builder {
        private var anchor: View? = null
        private var effect: ShapeEffect = CircleRippleEffect(100f)
        private var overlayEffect: RippleEffect = PlainRippleEffect()
        private var overlay: View? = null
        private var listener: PlayerListener? = null

        fun setAnchor(view: View): Builder = apply { anchor = view }

        fun setEffect(effect: ShapeEffect): Builder = apply { this.effect = effect }

        fun setOverlayEffect(effect: RippleEffect): Builder = apply { overlayEffect = effect }

        fun setOverlay(view: View): Builder = apply { overlay = view }

        fun setTargetListener(listener: PlayerListener): Builder = apply { this.listener = listener }

        fun build(): Target = Target(anchor, effect, overlayEffect, overlay, listener)
    }
}
