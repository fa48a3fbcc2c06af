/*
 * Scales a progress value by bounds.max and limits the result to min and max: with min 0 and max
 * 200, progress 0.5 gives 100 and 1.3 gives 200.
 */
package app.scroll.clamp;

import app.scroll.bounds.ScrollBounds;

/**
 * 进度钳制器
 * 负责将进度限制在有效范围内
 */
public class ProgressClamp {
    public final ScrollBounds bounds;

    public ProgressClamp(ScrollBounds bounds) {
        this.bounds = bounds;
    }

    public float clampProgress(float progress) {
        return Math.max(bounds.getMin(), Math.min(progress * bounds.getMax(), bounds.getMax()));
    }
}
