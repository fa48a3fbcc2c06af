/*
 * Shows a fixed image and spins it with a rotation animation loaded from resources, only while the
 * view is attached and visible. Attach, detach, size and visibility callbacks all route into one
 * check that starts or clears the animation, with a flag tracking whether the view is in a window.
 */
package com.jallarix.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.jallarix.common.R

class IosLoadingView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var attached = false

    /**
     * Lazy, so the resource loads on first start, and the same Animation instance is reused on
     * every restart.
     */
    private val rotateAnimation: Animation by lazy { AnimationUtils.loadAnimation(context, R.anim.ios_loading_rotate) }

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.mipmap.ic_ios_loading)
    }

    private fun updateAnimation() {
        if (attached && visibility == View.VISIBLE) {
            startAnimation(rotateAnimation)
        } else {
            clearAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared before the check so that detaching always stops the animation, whatever the
        // visibility.
        attached = false
        updateAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        updateAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Calling startAnimation again restarts the rotation from its first frame, which also
        // happens after first layout.
        updateAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAnimation()
    }

}
