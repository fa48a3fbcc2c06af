/*
 * Draws text on a Canvas in one of two ways: as a StaticLayout block wrapped to a Rect's width and
 * centred vertically in it, or as a single line centred on a point. For the single line, the
 * baseline sits 30% of the font height below the requested centre.
 */
package app.media

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.ceil

object TextDrawer {

    fun drawTextLayout(
        canvas: Canvas, rect: Rect, text: String?,
        align: Layout.Alignment?, textPaint: TextPaint?, textGap: Float,
    ) {
        val staticLayout =
            StaticLayout(
                text,
                textPaint,
                rect.width(),
                align,
                1f,
                textGap,
                false)
        val measuredHeight = staticLayout.height
        // The matching restore below keeps the translation from affecting later drawing on this
        // canvas.
        canvas.save()
        // This uses integer division. For example, centerY 100 and layout height 41 give top 80,
        // so a layout taller than the rect spills past both edges.
        val top = (rect.centerY() - measuredHeight / 2)
        canvas.translate(rect.left.toFloat(), top.toFloat())
        staticLayout.draw(canvas)
        canvas.restore()
    }

    fun drawCenteredText(
        canvas: Canvas,
        paint: Paint,
        text: String?,
        textCenterX: Float,
        textCenterY: Float
    ) {
        // This sets the alignment on the caller's paint, and the paint keeps it after the call.
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(
            text!!,
            textCenterX,
            getBaselineY(textCenterY.toInt(), paint).toFloat(),
            paint
        )
    }

    fun getTextHeight(paint: Paint): Int {
        val fontMetrics = paint.fontMetrics
        return ceil(fontMetrics.descent.toDouble() - fontMetrics.ascent).toInt()
    }

    fun getBaselineY(y: Int, paint: Paint): Int {
        // For example, y 100 and a text height of 20 give a baseline of 106.
        return (y + getTextHeight(paint) * 0.3).toInt()
    }

}
