/*
 * Maps a touch's Y coordinate into 0 to 1 scroll progress using a fixed ScrollRange. Subclasses
 * supply the list-based progress.
 */
package wellevia;

import android.view.MotionEvent;

import scrollbounds.ScrollRange;

public abstract class BaseTouchCalculator implements TouchCalculator {

    public final ScrollRange scrollRange;

    public BaseTouchCalculator(ScrollRange scrollRange) {
        this.scrollRange = scrollRange;
    }

    @Override
    public float calculateTouchProgress(MotionEvent event) {
        float eventY = event.getY();
        if (eventY <= scrollRange.getMin()) {
            return 0f;
        } else if (eventY >= scrollRange.getMax()) {
            return 1f;
        }
        // For example, with max 200, Y 100 gives 0.5. Y at or below min gives 0, and Y at or above
        // max gives 1.
        return eventY / scrollRange.getMax();
    }
}
