/*
 * Slides its first child horizontally between an open position (translation 0) and a closed one
 * (width minus mCloseWidth) by setting the child's translationX. While visible the move is
 * animated by a Scroller stepped in computeScroll; otherwise it is applied at once. Either way the
 * remaining visible width is sent to the WidthChangeListener. open, close and toggle change the
 * state and call the onStateChanged hook. A layout listener, registered while attached, re-applies
 * the current position when the width changes, and a rightward fling while open closes the view if
 * swipeToClose is set.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Scroller
import kotlin.math.abs
import player.ui.WidthChangeListener
import app.utils2.DpUtils

open class HorizontalScrollLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Its currX is the child's target translationX during an animation.
     */
    var scroller: Scroller
    private var scrollViewListener: WidthChangeListener? = null

    fun getGestureDetector(): GestureDetector = gestureDetectorLazy.value

    /**
     * Lazy because gestureListener is declared further down and is not yet initialized when this
     * property is set; the detector is built on first use.
     */
    private val gestureDetectorLazy = lazy { GestureDetector(context, gestureListener) }

    fun getScrollViewListener(): WidthChangeListener? = scrollViewListener

    fun setScrollViewListener(scrollViewListener: WidthChangeListener?) {
        this.scrollViewListener = scrollViewListener
    }

    /**
     * Starts open; setOpen changes only this flag, without moving the child or calling
     * onStateChanged.
     */
    private var open: Boolean = true
    var swipeToClose: Boolean = true

    /**
     * 关闭时露在窗口外的区域，默认将整个视图都拖出窗口
     */
    var mCloseWidth: Int = 0

    fun setCloseWidth(width: Int) {
        mCloseWidth = width
        // When already closed, moves the child at once so the new width takes effect.
        if (!open) scrollToClose()
    }

    fun setOpen(open: Boolean) {
        this.open = open
    }

    open fun scrollToOpen() {
        scrollToPosition(0)
    }

    open fun scrollToClose() {
        // Before the first layout width is 0 and nothing happens; the layout listener applies the
        // position once the width changes.
        if (width > 0) {
            // Example: width 400 and mCloseWidth 100 give translationX 300, leaving 100 px
            // visible.
            scrollToPosition(width - mCloseWidth)
        }
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        private var lastWidth = 0
        private var lastHeight = 0
        override fun onGlobalLayout() {
            // Only a width change re-applies the position, e.g. after rotation or the first
            // layout.
            if (lastWidth != width) {
                if (isOpen()) {
                    scrollToOpen()
                } else {
                    scrollToClose()
                }
            }
            lastWidth = width
            lastHeight = height
        }
    }

    fun open() {
        if (!open) {
            scrollToOpen()
            // The flag is set before onStateChanged, so overrides see the new state.
            open = true
            onStateChanged()
        }
    }

    fun close() {
        if (open) {
            scrollToClose()
            open = false
            onStateChanged()
        }
    }

    open fun onStateChanged() {}

    fun toggle() {
        if (open) {
            close()
        } else {
            open()
        }
    }

    val gestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return if (swipeToClose && e1 != null) {
                    val x = (e2.x - e1.x).toInt()
                    val y = (e2.y - e1.y).toInt()
                    // Closes only on a rightward move of at least 50 scaled dp with under 20
                    // scaled dp of vertical drift; returning true consumes the fling.
                    if (x >= DpUtils.swDpToPx(50f) && abs(y) < DpUtils.swDpToPx(20f) && isOpen()) {
                        close()
                        true
                    } else {
                        false
                    }
                } else false
            }
        }

    fun scrollToPosition(dstX: Int) {
        // Animates from the scroller's current X over 500 ms; when not visible the child is placed
        // directly, as nothing would be drawn.
        if (visibility == VISIBLE) {
            val currX = scroller.currX
            scroller.startScroll(currX, 0, dstX - currX, 0, 500)
            invalidate()
        } else {
            if (childCount > 0) {
                val child = getChildAt(0)
                child.translationX = dstX.toFloat()
                child.translationY = 0F
                notifyScrollChanged()
            }
            invalidate()
        }
    }

    fun isOpen() = open

    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset stays true until the animation ends; postInvalidate asks for the
        // next frame so the translation keeps advancing.
        if (childCount > 0 && scroller.computeScrollOffset()) {
            val child = getChildAt(0)
            child.translationX = scroller.currX.toFloat()
            child.translationY = -scroller.currY.toFloat()
            postInvalidate()
            notifyScrollChanged()
        }
    }

    fun notifyScrollChanged() {
        if (childCount <= 0 || width <= 0) return
        val child = getChildAt(0)
        // Sends width minus translation: 400 when open, 100 in the example of a 400 px view with a
        // 300 px closed offset.
        scrollViewListener?.onWidthChanged(width - child.translationX.toInt())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removal on detach so the listener never outlives the window attachment.
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While open, children lose the gesture only when the detector returns true, i.e. when a
        // fling closes the view.
        return if (open) {
            getGestureDetector().onTouchEvent(ev)
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (open) {
            getGestureDetector().onTouchEvent(event)
        }
        // The detector only watches; the return value still comes from the superclass.
        return super.onTouchEvent(event)
    }

    init {
        scroller = Scroller(context)
    }
}
