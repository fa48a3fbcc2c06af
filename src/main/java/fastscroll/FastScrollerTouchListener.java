/*
 * Lets a finger drag a fast scroller's handle and list. Each touch first shows or hides the
 * scroller's section indicator, then turns into a progress value that drives both the list scroll
 * and the handle position.
 */
package fastscroll;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import scrollindicator.ScrollIndicator;

import xyz.danoz.recyclerviewfastscroller.AbsRecyclerViewFastScroller;

public class FastScrollerTouchListener implements View.OnTouchListener {

    public final AbsRecyclerViewFastScroller scroller;

    public FastScrollerTouchListener(AbsRecyclerViewFastScroller scroller) {
        this.scroller = scroller;
    }

    public final void updateIndicator(@Nullable ScrollIndicator indicator, MotionEvent event) {
        if(indicator != null){
            // Only DOWN shows the indicator and only UP hides it. MOVE and CANCEL leave its alpha
            // as it was.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    indicator.setIndicatorAlpha(1f);
                    break;
                case MotionEvent.ACTION_UP:
                    indicator.setIndicatorAlpha(0f);
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        updateIndicator(scroller.getSectionIndicator(),event);
        // Progress from this touch goes to scrollTo, then moveHandleToPosition, in that order.
        float scrollProgress = scroller.getScrollProgress(event);

        scroller.scrollTo(scrollProgress, true);
        scroller.moveHandleToPosition(scrollProgress);
        // Returning true consumes the event, so later MOVE and UP events of the same gesture come
        // here too.
        return true;
    }
}
