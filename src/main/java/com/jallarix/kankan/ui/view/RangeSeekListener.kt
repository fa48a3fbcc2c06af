package com.jallarix.kankan.ui.view

import android.widget.TextView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

/**
 * Copies a RangeSeekBar's two thumb values into FloatRef holders shared with the code that created
 * this listener, then refreshes the range label. The creator reads the latest bounds from those
 * refs. The touch start and stop callbacks do nothing.
 */
class RangeSeekListener(
    private val leftRef: Ref.FloatRef,
    private val rightRef: Ref.FloatRef,
    private val tvRange: TextView
) : OnRangeChangedListener {
    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) = Unit

    override fun onRangeChanged(
        view: RangeSeekBar?,
        lowerVal: Float,
        upperVal: Float,
        isFromUser: Boolean
    ) {
        // Changes not made by the user are ignored, so setting the bar from code neither
        // overwrites the refs nor rewrites the label.
        if (isFromUser) {
            leftRef.element = lowerVal
            rightRef.element = upperVal
            VideoCtrlView.setRangeLabel(tvRange, leftRef, rightRef)
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) = Unit
}
