/*
 * ItemTouchHelper that keeps a reference to its SwipeCallback so its setters can forward to that
 * same instance. The no-argument constructor creates a new SwipeCallback. The enable flags set
 * here are the ones the helper reads from the callback when a gesture starts.
 */
package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import app.touch.FlagsProvider;
import app.touch.SelectedListener;
import app.touch.SwipeMoveListener;

public class SwipeHelper extends ItemTouchHelper {

    public SwipeCallback callback;

    public SwipeHelper() {
        this(new SwipeCallback());
    }

    public SwipeHelper(SwipeCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setItemViewSwipeEnabled(boolean enable) {
        callback.setItemViewSwipeEnabled(enable);
    }

    public void setLongPressDragEnabled(boolean enable) {
        callback.setLongPressDragEnabled(enable);
    }

    public void setDragListener(SwipeMoveListener dragListener) {
        callback.setDragListener(dragListener);
    }

    public void setSelectListener(SelectedListener selectListener) {
        callback.setSelectListener(selectListener);
    }

    public void setViewListener(FlagsProvider viewListener) {
        callback.setViewListener(viewListener);
    }

}
