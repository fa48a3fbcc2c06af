/*
 * Counts clicks that each come within one second of the previous click, and calls onThreshold when
 * a run reaches threshold.
 */
package app.core;

/**
 * 用于检测1秒内快速点击次数并触发对应方法
 */
public abstract class RapidClickCounter {
    public final int threshold; // 触发阈值
    public long lastClickTime;
    public int clickCount;

    public RapidClickCounter(int threshold) {
        this.threshold = threshold;
    }

    /**
     * 调用此方法记录点击事件
     */
    public final void onClick() {
        long now = System.currentTimeMillis();
        // The gap is measured from the previous click. With threshold 3, clicks at 0, 500 and 900
        // ms count 1, 2 and 3 and fire; the count then restarts at 0.
        if (now - lastClickTime < 1000) {
            // 1秒内
            clickCount++;
            if (clickCount == threshold) {
                onThreshold();
                clickCount = 0; // 重置计数
            }
        } else {
            // 超出1秒，重置计数
            clickCount = 1;
        }
        lastClickTime = now;
    }

    /**
     * 当1秒内快速点击次数达到阈值时子类需要实现该方法
     */
    public abstract void onThreshold();
}
