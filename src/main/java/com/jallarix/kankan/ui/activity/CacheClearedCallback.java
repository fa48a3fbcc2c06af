package com.jallarix.kankan.ui.activity;

import com.allen.library.SuperTextView;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

/**
 * Runs once the cache folder delete has been attempted, and receives the clicked row as its
 * argument.
 */
public final class CacheClearedCallback extends o000_2 implements o0ooOOo_2 {
    public final MoreActivity activity;

    public CacheClearedCallback(MoreActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onCacheCleared(SuperTextView it) {
        // hideLoading is called right after the new size measurement is requested, not after that
        // size is shown.
        MoreActivity.access$refreshCacheSize(activity);
        activity.hideLoading();
    }

    @Override
    public Object invoke(Object o) {
        onCacheCleared((SuperTextView) o);
        return o0000.OooO00o;
    }
}
