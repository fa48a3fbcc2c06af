/*
 * Image view that, while it has neither a drawable nor a background, fills itself with opaque
 * black and draws the word "loading" centred through TextDrawer.drawCenteredText. Once a drawable
 * or background exists, only the normal image drawing runs.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.media.TextDrawer
import app.utils2.DpUtils

class LoadingImageView(context: Context, attrs:AttributeSet?):
    AppCompatImageView(context,attrs) {
    private val textPaint = Paint()
    private val backgroundColor = -0x1000000 //不透明黑色

    init {
        // Text size is converted with DpUtils so it scales with the screen.
        textPaint.textSize = DpUtils.swDpToPx(13f).toFloat()
        textPaint.color = -0x77000001
        textPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable == null && background == null) {
            canvas.drawColor(backgroundColor)
            val text = "loading"
            // Centre point is half the view's width and height.
            TextDrawer.drawCenteredText(canvas, textPaint, text, width / 2, height / 2)
        }
    }
}
