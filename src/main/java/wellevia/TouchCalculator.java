/*
 * Adds touch-based progress to ScrollCalculator for calculators that follow a finger.
 */
package wellevia;

import android.view.MotionEvent;

public interface TouchCalculator extends ScrollCalculator{
    /**
     *  根据触控位置计算出滚动的进度
     */
    float calculateTouchProgress(MotionEvent event);
}
