/*
 * The background step of cache clearing: it deletes the whole cache directory, then schedules the
 * completion callback on the UI thread.
 */
package com.jallarix.kankan.ui.activity;

import com.allen.library.SuperTextView;

import app.common.StoragePaths;

import java.io.File;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.apache.commons.io.FileUtils;

public final class ClearCacheTask extends Lambda implements Function1 {
    public final MoreActivity activity;

    public ClearCacheTask(MoreActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void clearCache(AnkoAsyncContext<SuperTextView> asyncContext) {
        // A failed delete is only printed. The UI callback still runs afterwards, so the indicator
        // is hidden and the size is measured again, showing whatever remains.
        try {
            FileUtils.deleteDirectory(new File(StoragePaths.Companion.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncKt.uiThread(asyncContext, new CacheClearedCallback(activity));
    }

    @Override
    public Object invoke(Object o) {
        clearCache((AnkoAsyncContext) o);
        return Unit.INSTANCE;
    }
}
