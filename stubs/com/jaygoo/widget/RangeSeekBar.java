// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, not served): skeleton.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBar extends View {
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
