/*
 * A UI-thread step that writes a cache size, measured on a background thread, into the right-hand
 * text of the screen's first item.
 */
package com.jallarix.kankan.ui.activity;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import org.apache.commons.io.FileUtils;

public final class CacheSizeCallback extends Lambda implements Function1 {
    public final MoreActivity activity;
    public final Ref.LongRef size;

    public CacheSizeCallback(MoreActivity activity, Ref.LongRef size) {
        super(1);
        this.activity = activity;
        this.size = size;
    }

    public final void showCacheSize(MoreActivity it) {
        // Commons IO formats the byte count in readable units. The shared size holder is read only
        // here, after the background work has set it, and it stays zero if measuring failed.
        MoreActivity.access$getBinding(activity).itemFirst.getRightTextView().setText(FileUtils.byteCountToDisplaySize(size.element));
    }

    @Override
    public Object invoke(Object o) {
        showCacheSize((MoreActivity) o);
        return Unit.INSTANCE;
    }
}
