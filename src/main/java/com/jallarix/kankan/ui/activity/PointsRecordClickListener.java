/*
 * Click handler for textFourth on the points screen: it opens PointsRecordListActivity with the
 * charge record type through its companion's start method.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;
import android.widget.TextView;

public final class PointsRecordClickListener implements View.OnClickListener {

    public final View targetView;

    public PointsRecordClickListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View v) {
        TextView textView = (TextView) targetView;
        PointsRecordListActivity.Companion companion = PointsRecordListActivity.Companion;
        companion.start(companion.getTypeCharge());
    }

}
