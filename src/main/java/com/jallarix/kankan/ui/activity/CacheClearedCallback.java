/*
 * Runs on the UI thread once the cache directory has been deleted, starting a new size measurement
 * and then hiding the loading indicator.
 */
package com.jallarix.kankan.ui.activity;

import com.allen.library.SuperTextView;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class CacheClearedCallback extends Lambda implements Function1 {
    public final MoreActivity activity;

    public CacheClearedCallback(MoreActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onCacheCleared(SuperTextView it) {
        // The refresh itself runs in the background, so the indicator is hidden before the new
        // size text appears.
        MoreActivity.access$refreshCacheSize(activity);
        activity.hideLoading();
    }

    @Override
    public Object invoke(Object o) {
        onCacheCleared((SuperTextView) o);
        return Unit.INSTANCE;
    }
}
