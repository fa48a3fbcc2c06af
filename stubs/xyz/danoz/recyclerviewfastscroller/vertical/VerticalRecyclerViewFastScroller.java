// Stand-in for recyclerviewfastscroller (xyz.danoz:recyclerviewfastscroller, pre-AndroidX): skeleton.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import xyz.danoz.recyclerviewfastscroller.AbsRecyclerViewFastScroller;

public class VerticalRecyclerViewFastScroller extends AbsRecyclerViewFastScroller {
    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
