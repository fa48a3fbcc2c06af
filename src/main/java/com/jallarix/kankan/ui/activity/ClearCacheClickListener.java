/*
 * Click handler for the clear-cache item: it shows a loading indicator, then hands deletion to a
 * background task whose completion refreshes the size and hides the indicator.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

import com.allen.library.SuperTextView;

import org.jetbrains.anko.AsyncKt;

public final class ClearCacheClickListener implements View.OnClickListener {
    public final MoreActivity activity;
    public final View view;

    public ClearCacheClickListener(View view, MoreActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SuperTextView $this$onClick = (SuperTextView) this.view;
        activity.showLoading("");
        AsyncKt.doAsync($this$onClick, null, new ClearCacheTask(activity));
    }
}
