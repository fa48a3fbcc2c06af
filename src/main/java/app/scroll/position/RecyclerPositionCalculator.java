/*
 * Estimates a scroll fraction for a list laid out by a LinearLayoutManager, assuming every row is
 * as tall as the first attached child; touch mapping comes from the base class.
 */
package app.scroll.position;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scroll.bounds.ScrollBounds;

/**
 * RecyclerView位置计算器
 * 负责计算RecyclerView的滚动进度
 */
public class RecyclerPositionCalculator extends BaseTouchPositionCalculator {
    public RecyclerPositionCalculator(ScrollBounds bounds) {
        super(bounds);
    }

    @Override
    public float calculatePosition(RecyclerView recyclerView) {
        int lastVisibleItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        View firstChild = recyclerView.getChildAt(0);
        // With no attached child or a zero-height row, the method returns 0 before any division.
        if (firstChild == null)
            return 0;
        int childHeight = recyclerView.getChildViewHolder(firstChild).itemView.getHeight();
        if (childHeight == 0)
            return 0;
        // V rows fit on screen, so the result is (last - V + 1) / (N - V): with N 50, height 1000
        // and rows 100, V is 10, last 9 gives 0 and last 49 gives 1.
        int itemCount = recyclerView.getHeight() / childHeight;
        int childCount = recyclerView.getAdapter().getItemCount();
        int diffCount = childCount - itemCount;
        int firstVisibleItemIndex = childCount - diffCount - 1;
        int lastVisibleIndex = lastVisibleItemIndex - firstVisibleItemIndex;
        if (diffCount == 0)
            return 0f;
        return (float) lastVisibleIndex / diffCount;
    }
}
