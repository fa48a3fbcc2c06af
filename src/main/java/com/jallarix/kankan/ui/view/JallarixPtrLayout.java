/*
 * Extends the pull-to-refresh PtrFrameLayout so that some vertical drags skip the pull handling.
 * It records where a gesture goes down and follows the disallow-intercept flag that children set.
 * On each move it decides whether the event goes to dispatchTouchEventSupper or to the full
 * PtrFrameLayout path. The disableWhenHorizontalMove and setInterceptTouchEvent flags, set by
 * callers, gate that choice.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import app.dict.newword.HttpClientUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JallarixPtrLayout extends PtrFrameLayout {
    /**
     * Threshold in pixels, taken from HttpClientUtil.dpToPx(10).
     */
    public final int touchSlop;
    /**
     * Absolute vertical distance of the latest move from downY.
     */
    public float moveDistance;
    /**
     * Mirrors the value last passed to disableWhenHorizontalMove.
     */
    public boolean refreshEnabled;
    public boolean disallowIntercept;
    public boolean interceptTouchEvent;
    public float downY;

    public JallarixPtrLayout(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = HttpClientUtil.dpToPx(10.0F);
    }

    @Override
    public void disableWhenHorizontalMove(boolean enable) {
        this.refreshEnabled = enable;
        super.disableWhenHorizontalMove(enable);
    }

    @Override
    public boolean dispatchTouchEvent(@NotNull MotionEvent ev) {
        switch (ev.getAction()) {
            // ACTION_DOWN: stores the start of the gesture that later moves are measured from.
            case 0:
                this.downY = ev.getY();
                break;
            // ACTION_UP clears the disallow flag, so the next gesture starts with pull handling
            // allowed.
            case 1:
                this.requestDisallowInterceptTouchEvent(false);
                break;
            case 2:
                if (this.disallowIntercept) {
                    // While a child holds the disallow flag, moves go to dispatchTouchEventSupper and skip the pull
                    // handling.
                    return this.dispatchTouchEventSupper(ev);
                }

                // Vertical moves below the slop, or forced interception, bypass the pull handling
                this.moveDistance = Math.abs(ev.getY() - this.downY);
                // Example: if touchSlop were 30 px, a down at y=100 and a move at y=112 give
                // moveDistance 12, which is below 30, so the event goes to
                // dispatchTouchEventSupper. Once the finger passes y=130 or y=70, the move reaches
                // the pull handling.
                if (this.refreshEnabled) {
                    if (this.interceptTouchEvent) {
                        return this.dispatchTouchEventSupper(ev);
                    }

                    if (this.moveDistance < (float) this.touchSlop) {
                        return this.dispatchTouchEventSupper(ev);
                    }
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is stored before calling super, so dispatchTouchEvent sees it on the next move.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public final void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }
}
