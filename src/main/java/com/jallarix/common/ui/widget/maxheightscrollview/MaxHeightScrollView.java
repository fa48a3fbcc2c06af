/*
 * A ScrollView whose measured height is capped at maxHeight pixels: shorter content shrinks the
 * view, and taller content scrolls inside the cap. The constructors read the cap from the
 * MaxHeightScrollView styleable. Callers can change it later in pixels or dp, and onMeasure uses
 * whatever value the field holds when measuring.
 */
package com.jallarix.common.ui.widget.maxheightscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.jallarix.common.R;

import app.util3.DisplayUtil;

public class MaxHeightScrollView extends ScrollView {

    /**
     * This is a pixel value, used as the fallback when the XML does not set the maxHeight
     * attribute.
     */
    public final int defaultMaxHeight = 200;
    public int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        // With no attribute set, maxHeight keeps its field default of 0.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        try {
            int maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defaultMaxHeight);
            setMaxHeight(maxHeight);
        } finally {
            a.recycle();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxHeightDp() {
        return DisplayUtil.pxToDp(getContext(), maxHeight);
    }

    // The height is always measured with maxHeight as an upper bound.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, even when it is EXACTLY. For example, with
        // maxHeight 600, 1000px of content measures to 600 and scrolls, while 300px of content
        // measures to 300.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // No layout is requested here, so the new cap applies on the next measure pass.
        this.maxHeight = maxHeight;
    }

    public void setMaxHeightDp(int maxHeight) {
        // The pixel equivalent is stored, so onMeasure and getMaxHeight keep working in pixels.
        this.maxHeight = DisplayUtil.dpToPx(getContext(), maxHeight);
    }
}
