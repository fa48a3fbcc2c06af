/*
 * Derives 0 to 1 scroll progress for a RecyclerView with a LinearLayoutManager. It measures rows
 * by the first child's height and compares the last fully visible position with how far the list
 * can scroll.
 */
package wellevia;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scrollbounds.ScrollRange;

public class LinearScrollCalculator extends BaseTouchCalculator {

    public LinearScrollCalculator(ScrollRange scrollRange) {
        super(scrollRange);
    }

    @Override
    public float calculateScrollProgress(RecyclerView recyclerView) {
        // The cast throws ClassCastException for any other layout manager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        //找出当前页面底部可见真正item
        int firstVisibleItem = manager.findLastCompletelyVisibleItemPosition();

        //取出当前页面第一项
        View child = recyclerView.getChildAt(0);
        if (child == null) {
            return 0f;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        // Only the first child is measured, and every row is taken to have this height.
        int itemHeight = vh.itemView.getHeight();

        if (itemHeight == 0) {
            return 0f;
        }

        //当前页面能完全显示的item个数
        int rowCount = recyclerView.getHeight() / itemHeight;

        //总共的item数目
        int itemCount = recyclerView.getAdapter().getItemCount();

        //item数和显示出来的item数目差：意味着能滚动的距离
        int diff = itemCount - rowCount;

        // 滚出顶部的item数量 = 底部可见项 - (能完全显示的item个数 - 1)
        firstVisibleItem = firstVisibleItem-(itemCount - diff-1);


        // Progress is 0 when every item fits. Example: height 1000 and item 100 give rowCount 10;
        // with 50 items diff is 40. A last visible position of 29 becomes 29 - 9 = 20, so progress
        // is 20 / 40 = 0.5, and position 49 gives 1.
        if(diff <= 0){
            return 0f;
        }
        // 已滚动的百分比
        float percentageScrolled = ((float) firstVisibleItem) / ((float) diff);
        return percentageScrolled;
    }
}
