package app.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Start of a drag or swipe is reported with its action state; the release is reported with
 * ACTION_STATE_IDLE.
 */
public interface SelectedListener {
    /**
     * 选中变化
     * @param viewHolder 选中的itemView对应的ViewHolder
     * @param actionState ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.ACTION_STATE_SWIPE.
     */
    void onSelected(RecyclerView.ViewHolder viewHolder, int actionState);
}
