/*
 * Immutable pair of float bounds read by the touch calculators. Nothing checks that min is at most
 * max.
 */
package scrollbounds;

/**
 * 滚动距离范围
 */
public class ScrollRange {
    public final float min;
    public final float max;

    public ScrollRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMax() {
        return (float) max;
    }

    public float getMin() {
        return (float) min;
    }
}
