/*
 * Adds to PositionCalculator a mapping from a MotionEvent to a float position.
 */
package app.scroll.position;

import android.view.MotionEvent;

/**
 * 触摸位置计算器接口
 */
public interface TouchPositionCalculator extends PositionCalculator {
    float calculateTouchPosition(MotionEvent event);
}
