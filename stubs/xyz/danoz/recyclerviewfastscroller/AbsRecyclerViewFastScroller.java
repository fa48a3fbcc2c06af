// Stand-in for recyclerviewfastscroller (xyz.danoz:recyclerviewfastscroller, pre-AndroidX): skeleton.
package xyz.danoz.recyclerviewfastscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsRecyclerViewFastScroller extends FrameLayout {
    public AbsRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
