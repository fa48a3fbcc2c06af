/*
 * Maps a touch's y coordinate to a position: y at or below min gives 0, y at or above max gives 1,
 * and anything between gives y divided by max.
 */
package app.scroll.position;

import android.view.MotionEvent;

import app.scroll.bounds.ScrollBounds;

/**
 * 基础触摸位置计算器
 * 提供基本的触摸位置计算逻辑
 */
public abstract class BaseTouchPositionCalculator implements TouchPositionCalculator {
    public final ScrollBounds bounds;

    public BaseTouchPositionCalculator(ScrollBounds bounds) {
        this.bounds = bounds;
    }

    @Override
    public float calculateTouchPosition(MotionEvent event) {
        float y = event.getY();
        if (y <= bounds.getMin()) {
            return 0f;
        }
        if (y >= bounds.getMax()) {
            return 1f;
        }
        // Example: with max 400, y 100 gives 0.25.
        return y / bounds.getMax();
    }
}
