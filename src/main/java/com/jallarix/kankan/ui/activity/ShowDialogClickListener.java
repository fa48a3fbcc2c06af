/*
 * Click handler that forwards each tap to show on the activity's dialog holder, creating the
 * holder if this is its first use.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final MoreActivity activity;
    public final View view;

    public ShowDialogClickListener(View view, MoreActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.getHolder().show();
    }
}
