/*
 * Draws a filled, anti-aliased circle centred in the view, with radius and color read from XML
 * attributes. animateRadius changes the radius either at once or through a ValueAnimator,
 * redrawing on every change.
 */
package com.jallarix.kankan.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zalberix.R

class CircleView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var paint: Paint
    private var radius = 0f
    private var color = 0x88ffffff.toInt()
    private var animator: ValueAnimator? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0)
        radius = a.getDimension(
            R.styleable.CircleView_radius,
            radius
        )
        color = a.getColor(
            R.styleable.CircleView_android_color,
            color
        )
        a.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            // Within apply, a bare color would mean the Paint's own property, so the view's field
            // is named explicitly; the paint color is set only here.
            color = this@CircleView.color
        }
    }

    fun animateRadius(newRadius: Float, duration:Long = 50) {
        // Stops any running animation so two animators never write radius together; the new one
        // starts from the current radius.
        animator?.cancel()
        // A duration of zero or less skips animation.
        if (duration > 0) {
            animator = ValueAnimator.ofFloat(radius, newRadius).apply {
                this.duration = duration
                addUpdateListener {
                    radius = it.animatedValue as Float
                    postInvalidate()
                }
                start()
            }
        } else {
            radius = newRadius
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2F, height / 2F, radius, paint)
    }
}
