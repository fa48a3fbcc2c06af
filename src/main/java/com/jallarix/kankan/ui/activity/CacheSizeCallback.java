package com.jallarix.kankan.ui.activity;

import o000Oo.o0000;

import o000o0O.o000_2;
import o000o0O.o00oOoo_2;

import o000o0O0.o0ooOOo_2;

import org.apache.commons.io.FileUtils;

/**
 * Writes the measured cache size, formatted by FileUtils.formatSize, into the right-hand text of
 * the cache row.
 */
public final class CacheSizeCallback extends o000_2 implements o0ooOOo_2 {
    public final MoreActivity activity;
    public final o00oOoo_2 size;

    public CacheSizeCallback(MoreActivity activity, o00oOoo_2 size) {
        super(1);
        this.activity = activity;
        this.size = size;
    }

    public final void showCacheSize(MoreActivity it) {
        // itemFirst is the same row whose tap clears the cache. The argument is ignored in favour
        // of the captured activity.
        MoreActivity.access$getBinding(activity).itemFirst.getRightTextView().setText(FileUtils.byteCountToDisplaySize(size.OooO0o0));
    }

    @Override
    public Object invoke(Object o) {
        showCacheSize((MoreActivity) o);
        return o0000.OooO00o;
    }
}
