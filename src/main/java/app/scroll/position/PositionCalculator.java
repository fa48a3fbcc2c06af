/*
 * Declares one method that derives a float position from a RecyclerView.
 */
package app.scroll.position;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 基础位置计算器接口
 */
public interface PositionCalculator {
    float calculatePosition(RecyclerView recyclerView);
}
