/*
 * An ItemTouchHelper whose settings all forward to its DragSwipeCallback, so callers configure
 * drag and swipe on the helper itself. It takes effect once attached to a RecyclerView with the
 * inherited attachToRecyclerView.
 */
package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;

public class DragSwipeHelper extends ItemTouchHelper {
    public DragSwipeCallback callback;
    public DragSwipeHelper(){
        // The no-argument form builds a fresh callback with both swipe and long-press drag off.
        this(new DragSwipeCallback());
    }
    public DragSwipeHelper(DragSwipeCallback callback){
        super(callback);
        this.callback = callback;
    }

    public void setSwipeEnabled(boolean swipeEnabled){
        callback.setSwipeEnabled(swipeEnabled);
    }

    public void setLongPressDragEnabled(boolean longPressEnabled){
        callback.setLongPressEnabled(longPressEnabled);
    }

    public void setSwipeMoveListener(SwipeMoveListener moveListener){
        callback.setMoveListener(moveListener);
    }

    public void setFlagsProvider(FlagsProvider flagsProvider){
        callback.setFlagsProvider(flagsProvider);
    }

    public void setSelectedListener(SelectedListener selectedListener){
        callback.setSelectedListener(selectedListener);
    }
}
