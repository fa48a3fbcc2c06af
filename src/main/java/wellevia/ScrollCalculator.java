/*
 * Contract for turning a RecyclerView's current position into scroll progress.
 */
package wellevia;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollCalculator {
    /**
     *  根据当前item的位置，计算出滚动的进度
     */
    float calculateScrollProgress(RecyclerView recyclerView);
}
