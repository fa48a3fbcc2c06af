/*
 * Holds a lower and an upper scroll limit as final values; the getters return the same values as
 * the public fields.
 */
package app.scroll.bounds;

/**
 * 滚动边界类
 * 保存滚动的最小值与最大值
 */
public class ScrollBounds {
    public final float min;
    public final float max;

    public ScrollBounds(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }
}
