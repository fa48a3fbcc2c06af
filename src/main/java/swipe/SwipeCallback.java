/*
 * ItemTouchHelper callback that picks drag and swipe directions from the RecyclerView's layout
 * manager type and orientation. While an item is swiped, it fades the item in proportion to how
 * far it has moved across the scroll axis. Swipe and long-press drag stay off until the two enable
 * setters turn them on.
 */
package swipe;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.touch.FlagsProvider;
import app.touch.SelectedListener;
import app.touch.SwipeMoveListener;

public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Both default to false, so ItemTouchHelper starts neither swipes nor long-press drags until
     * the setters are called.
     */
    public boolean itemViewSwipeEnabled;
    public boolean longPressDragEnabled;

    public void setItemViewSwipeEnabled(boolean enable) {
        this.itemViewSwipeEnabled = enable;
    }

    public void setLongPressDragEnabled(boolean enable) {
        this.longPressDragEnabled = enable;
    }

    public void setDragListener(SwipeMoveListener dragListener) {

    }

    public void setSelectListener(SelectedListener selectListener) {

    }

    public void setViewListener(FlagsProvider viewListener) {

    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        int swipeFlags;
        // GridLayoutManager is tested first because it extends LinearLayoutManager, which also
        // makes the cast below valid. In a grid, items can be dragged in all four directions.
        if (layoutManager instanceof GridLayoutManager) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        } else
        if (layoutManager instanceof LinearLayoutManager) {
            // Swipes run across the scroll axis: a horizontal list swipes up or down, and a
            // vertical list swipes left or right.
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        } else {
            // Any other layout manager, or none at all, gives zero flags, so items can be neither
            // dragged nor swiped.
            dragFlags = 0;
            swipeFlags = 0;
        }
        // makeMovementFlags packs both direction sets into the single int that ItemTouchHelper
        // reads.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipes change opacity; during drags the item keeps its current alpha.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Alpha stays at 1 for layout managers that are not LinearLayoutManager or its
            // subclasses.
            float alpha = 1;
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // Float division: a dY of 50 on an item 200 pixels high gives 1 - 50/200 =
                    // 0.75, and a travel of the full height gives 0.
                    alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        // The superclass applies the dX/dY translation that actually moves the item.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // ItemTouchHelper reads this before starting a swipe gesture.
        return itemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper reads this when a long press occurs to decide whether to start a drag.
        return longPressDragEnabled;
    }

}
