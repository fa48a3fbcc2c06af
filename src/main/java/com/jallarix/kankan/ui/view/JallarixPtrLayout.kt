/*
 * Pull-to-refresh container that decides, for each MotionEvent, whether the frame's own refresh
 * handling (super.dispatchTouchEvent) or dispatchTouchEventSupper receives it. Three pieces of
 * state drive the choice: the flag a child sets through requestDisallowInterceptTouchEvent,
 * refreshDisabled from disableWhenHorizontalMove, and interceptEnabled from
 * setInterceptTouchEvent. ACTION_DOWN records the start Y that later MOVE events measure against,
 * and ACTION_UP clears the child's flag.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.math.abs
import app.utils2.DpUtils

/**
 * Wraps the pull-to-refresh frame; refreshDisabled mirrors the flag last passed to disableWhenHorizontalMove.
 */
class JallarixPtrLayout(context: Context?, attrs: AttributeSet?) : PtrFrameLayout(context, attrs) {
    private var refreshDisabled = false
    private var interceptEnabled = false
    /**
     * Vertical drag threshold in pixels, set once in init from 10 through DpUtils.swDpToPx.
     */
    private val touchSlop: Int
    private var downY = 0f
    private var moveDistance = 0f
    private var disallowIntercept = false // 子控件是否请求了不拦截
    override fun disableWhenHorizontalMove(disable: Boolean) {
        // Kept locally because the parent's flag is not read back, and dispatchTouchEvent checks
        // this copy on every move.
        refreshDisabled = disable
        super.disableWhenHorizontalMove(disable)
    }

    // 根据子控件请求、拦截开关和纵向滑动距离，决定是否绕过下拉刷新的触摸处理
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                if (disallowIntercept) { // 子控件已请求不拦截
                    return dispatchTouchEventSupper(ev)
                }
                // abs makes upward and downward drags count alike. For example, if touchSlop were
                // 30 px, a down at y=100 and a move to y=108 give 8, so the event goes to
                // dispatchTouchEventSupper; at y=140 the distance is 40 and super takes over.
                moveDistance = abs(ev.y - downY)
                // With refreshDisabled set, events go to dispatchTouchEventSupper when interceptEnabled is on.
                // Otherwise they go there only until the drag reaches touchSlop, after which super
                // handles them.
                if (refreshDisabled) {
                    if (interceptEnabled) {
                        return dispatchTouchEventSupper(ev)
                    } else if (moveDistance < touchSlop) {
                        return dispatchTouchEventSupper(ev)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // Resets the child's request at gesture end so the next gesture starts with normal
                // routing; the override below stores this false value.
                requestDisallowInterceptTouchEvent(false)
            }

            else -> {}
        }
        // DOWN, UP and any MOVE not returned above, including every MOVE while refreshDisabled is
        // false, take the pull-to-refresh path.
        return super.dispatchTouchEvent(ev)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        this.disallowIntercept = disallowIntercept
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    fun setInterceptTouchEvent(interceptTouchEvent: Boolean) {
        interceptEnabled = interceptTouchEvent
    }

    init {
        touchSlop = DpUtils.swDpToPx(10f)
    }
}
