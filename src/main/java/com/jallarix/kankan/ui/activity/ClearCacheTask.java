package com.jallarix.kankan.ui.activity;

import com.allen.library.SuperTextView;

import app.common.StoragePaths;

import java.io.File;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

import o00O00o0.OooO00o_2;
import o00O00o0.OooO0o_2;

import org.apache.commons.io.FileUtils;

/**
 * Work part of the clear action: deletes the cache folder, then passes CacheClearedCallback on.
 */
public final class ClearCacheTask extends o000_2 implements o0ooOOo_2 {
    public final MoreActivity activity;

    public ClearCacheTask(MoreActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void clearCache(OooO00o_2<SuperTextView> asyncContext) {
        try {
            // A failed delete is only logged. The callback is still passed on, so the loading
            // state still gets hidden.
            FileUtils.deleteDirectory(new File(StoragePaths.Companion.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OooO0o_2.OooO0OO(asyncContext, new CacheClearedCallback(activity));
    }

    @Override
    public Object invoke(Object o) {
        clearCache((OooO00o_2) o);
        return o0000.OooO00o;
    }
}
