// Stand-in for SuperTextView (com.github.lygttpod:SuperTextView, not served): skeleton, filled in below.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SuperTextView extends RelativeLayout {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
