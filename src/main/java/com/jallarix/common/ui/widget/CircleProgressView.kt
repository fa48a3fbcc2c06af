/*
 * Draws a stroked arc that starts at 12 o'clock and sweeps clockwise by the progress fraction,
 * centred in the view's smaller side. The progress, width and color setters each store the value,
 * copy it into the shared Paint where needed, and request a redraw. The init block first copies
 * the defaults into the Paint by hand, because property initializers bypass the setters. It then
 * applies any XML attributes through those same setters.
 */
package com.jallarix.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.utils2.DpUtils
import com.jallarix.common.R
import kotlin.math.min

class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progress: Float = 0f // 进度百分比[0,1]
        set(value) {
            // Out-of-range values, and NaN, are dropped and the previous progress stays, so
            // setting 1.2 after 0.5 leaves 0.5.
            if (value in 0f..1f) {
                field = value
                postInvalidate()
            }
        }
    var progressWidth = DpUtils.swDpToPx(6f) // 进度条宽度
        set(value) {
            field = value
            paint.strokeWidth = value.toFloat()
            postInvalidate()
        }
    var progressColor = Color.BLACK // 进度条颜色
        set(value) {
            field = value
            paint.color = value
            postInvalidate()
        }
    /**
     * Declared before init so that it already exists when the init block's attribute handling
     * calls the width and color setters, which write into it.
     */
    private val paint: Paint = Paint()

    init {
        // Ensures onDraw is called for this plain View.
        setWillNotDraw(false)
        paint.isAntiAlias = true
        paint.strokeWidth = progressWidth.toFloat()
        paint.style = Paint.Style.STROKE
        paint.color = progressColor
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.CircleProgressView).run {
                if (hasValue(R.styleable.CircleProgressView_progress)) {
                    progress = getFloat(R.styleable.CircleProgressView_progress, 0f)
                }
                if (hasValue(R.styleable.CircleProgressView_progress_width)) {
                    progressWidth = getDimensionPixelSize(
                        R.styleable.CircleProgressView_progress_width,
                        DpUtils.swDpToPx(6f)
                    )
                }
                if (hasValue(R.styleable.CircleProgressView_progress_color)) {
                    progressColor = getColor(R.styleable.CircleProgressView_progress_color, Color.BLACK)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        val h = height
        if (w > 0 && h > 0) {
            // The stroke straddles the arc's bounds, so shrinking the diameter by one stroke width
            // keeps it inside the view: w=200, h=100, width 6 gives d=94, x=53, y=3 (integer
            // division).
            val d = min(w, h) - progressWidth
            val x = ((w - d) / 2).toFloat()
            val y = ((h - d) / 2).toFloat()
            // A start of -90° is the top; progress 0.25 sweeps 90°, to 3 o'clock.
            canvas.drawArc(x, y, x + d, y + d, -90f, 360 * progress, false, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The spec size is taken whatever the mode, so wrap_content fills the space the parent
        // offers.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(w, h)
    }
}
