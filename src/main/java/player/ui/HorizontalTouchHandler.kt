/*
 * Decides from forwarded touch events when a horizontal drag begins, so the enclosing
 * JallarixPtrLayout stops intercepting it. DOWN records the start point and finds that ancestor,
 * MOVE compares travel on each axis until a horizontal drag passes the slop, and UP lets the
 * layout intercept again. State set on DOWN is read by the later events of the same gesture.
 */
package player.ui

import app.utils2.DpUtils

import android.view.MotionEvent
import android.view.View

import com.jallarix.kankan.ui.view.JallarixPtrLayout

/**
 * 处理水平滑动事件，避免与父View的垂直滑动事件冲突
 */
class HorizontalTouchHandler(private val horizontalView: View) {
    /**
     * Zero means not yet computed; it is set once to 2 dp in pixels on the first event.
     */
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f
    private var deltaY = 0f
    private var deltaX = 0f
    private var dragging = false
    private var ptrLayout: JallarixPtrLayout? = null

    /**
     * Walks up the parent chain; null when no JallarixPtrLayout ancestor exists, which makes MOVE
     * and UP do nothing.
     */
    fun findPtrLayout(): JallarixPtrLayout? {
        var parent = horizontalView.parent
        while (parent != null) {
            if (parent is JallarixPtrLayout) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    fun onTouchEvent(ev: MotionEvent) {
        if (touchSlop == 0) {
            // 校验是否为水平滑动，水平滑动时，拦截PtrLayout拦截事件
            touchSlop = DpUtils.swDpToPx(2f)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                ptrLayout = findPtrLayout()
                ptrLayout?.disableWhenHorizontalMove(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (ptrLayout != null) {
                    if (!dragging) {
                        deltaX = Math.abs(ev.x - downX)
                        deltaY = Math.abs(ev.y - downY)
                        // Both conditions are needed: moving 10 px right and 4 px down starts a
                        // drag if 10 exceeds the slop, but 10 px right and 12 px down never does.
                        if (deltaX > touchSlop && deltaX > deltaY) {
                            ptrLayout?.requestDisallowInterceptTouchEvent(true)
                            dragging = true
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                if (dragging && ptrLayout != null) {
                    ptrLayout?.requestDisallowInterceptTouchEvent(false)
                    dragging = false
                }
            }
        }
    }
}
