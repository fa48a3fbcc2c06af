/*
 * Drives RecyclerView drag and swipe through ItemTouchHelper, using switches and listeners set
 * from outside. Allowed directions come from a FlagsProvider when one is set; otherwise they come
 * from the layout manager, which allows drag along the list and swipe across it, with grids also
 * dragging sideways. While swiping, linear and grid lists fade the item by how far it has moved.
 * Moves and swipes go to the SwipeMoveListener. The SelectedListener hears about drag or swipe
 * starts from onSelectedChanged, and about the release, as idle, from clearView.
 */
package app.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Both switches default to false, so neither swipe nor long-press drag happens until enabled.
     */
    public boolean swipeEnabled;
    public boolean longPressEnabled;
    public SwipeMoveListener moveListener;
    public FlagsProvider flagsProvider;
    public SelectedListener selectedListener;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    public void setMoveListener(SwipeMoveListener moveListener){
        this.moveListener = moveListener;
    }

    public void setFlagsProvider(FlagsProvider flagsProvider){
        this.flagsProvider = flagsProvider;
    }

    public void setSelectedListener(SelectedListener selectedListener){
        this.selectedListener = selectedListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if(selectedListener != null){
            // The release is reported here, where the holder is still known, because
            // onSelectedChanged filters out the idle state.
            selectedListener.onSelected(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE );
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(flagsProvider != null){
            // A provider overrides all the layout-based defaults, for every item.
            return makeMovementFlags(flagsProvider.getDragFlags(recyclerView, viewHolder)
                    , flagsProvider.getSwipeFlags(recyclerView, viewHolder));
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // get the list flags.
        if(layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            if(gridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL){
                // Horizontal grid: drag in any direction, swipe up or down across the scrolling
                // axis.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }else{
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
        }else if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            if(linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL){
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }else{
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
        }
        // Any other layout manager, or none, gets no drag or swipe directions.
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            float alpha = 1f;
            // The fade follows the swipe axis, across the scroll direction; grids share this
            // branch because they are LinearLayoutManagers. Example: a vertical-list item 1000 px
            // wide swiped by dX = -250 gets alpha 1 - 250/1000 = 0.75.
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                if(linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL){
                    alpha = 1f - Math.abs(dY) / viewHolder.itemView.getHeight();
                }else if(linearLayoutManager.getOrientation() == RecyclerView.VERTICAL){
                    alpha = 1f - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }

        // The base call still applies the dX/dY translation that moves the view.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if(moveListener != null){
            return moveListener.onMove(viewHolder, target);
        }
        // Without a listener no move is accepted, so ItemTouchHelper does not call onMoved.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On release, ItemTouchHelper may pass the idle state with a null holder, so idle is
        // skipped here and sent from clearView instead.
        if(selectedListener != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE ){
            selectedListener.onSelected(viewHolder, actionState);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if(moveListener != null){
            // The swipe direction is not forwarded; the listener gets only the holder.
            moveListener.onSwiped(viewHolder);
        }
    }
}
