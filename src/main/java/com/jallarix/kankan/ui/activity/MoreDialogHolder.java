package com.jallarix.kankan.ui.activity;

import app.core.RapidClickCounter;

// Opens the test screen once the entry has been tapped three times.
public final class MoreDialogHolder extends RapidClickCounter {

    public final MoreActivity activity;

    public MoreDialogHolder(MoreActivity activity) {
        super(3);
        this.activity = activity;
    }

    @Override
    public void onThreshold() {
        // The holder's activity is the context that starts the test screen.
        UserTestActivity.Companion.start(activity);
    }
}
