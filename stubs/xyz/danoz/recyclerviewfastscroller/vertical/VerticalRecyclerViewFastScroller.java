// Stand-in for recyclerviewfastscroller (xyz.danoz:recyclerviewfastscroller 0.1.3 is served only for the
// pre-AndroidX support library): the vertical fast scroller, a thin bar with the handle moving down it.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.AbsRecyclerViewFastScroller;

public class VerticalRecyclerViewFastScroller extends AbsRecyclerViewFastScroller {

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barWidth = dp(4);
        int handleWidth = dp(8);
        LayoutParams barParams = new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        bar.setLayoutParams(barParams);
        LayoutParams handleParams = new LayoutParams(handleWidth, dp(48), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        handle.setLayoutParams(handleParams);
    }

    @Override
    public float getScrollProgress(MotionEvent event) {
        float height = getHeight() - handle.getHeight();
        if (height <= 0) {
            return 0f;
        }
        float y = event.getY() - handle.getHeight() / 2f;
        return Math.max(0f, Math.min(1f, y / height));
    }

    @Override
    public void moveHandleToPosition(float scrollProgress) {
        handle.setTranslationY(scrollProgress * (getHeight() - handle.getHeight()));
    }

    @Override
    protected float listProgress(RecyclerView recyclerView) {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range));
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
