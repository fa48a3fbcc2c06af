package app.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * DragFlags & SwipeFlags Provider
 */
public interface FlagsProvider {
    /**
     * 返回 SwipeFlag
     * @param recyclerView 所在的RecyclerView
     * @param viewHolder 对应的ViewHolder
     * @see ItemTouchHelper.LEFT
     * @see ItemTouchHelper.UP
     * @see ItemTouchHelper.RIGHT
     * @see ItemTouchHelper.DOWN
     */
    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * 返回 DragFlag
     */
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
