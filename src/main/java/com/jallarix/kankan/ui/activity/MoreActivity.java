package com.jallarix.kankan.ui.activity;

import android.os.Bundle;

import app.binding.SettingsBinding;

import com.solratra.common.ui.activity.base.BaseActivity;

import app.common.StoragePaths;

import java.io.File;

import o000Oo.o0000;
import o000Oo.o00oO0o_2;
import o000Oo.o0ooOOo_2;

import o000o0O.o00oOoo_2;

import o000o0O0.OooOo00_2;

import o00O00o0.OooO00o_2;
import o00O00o0.OooO0o_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.apache.commons.io.FileUtils;

/**
 * Settings-style "More" screen: privacy and user agreement links, a cache row that shows and
 * clears the cache size, and a tap-counting entry on the divider.
 */
public final class MoreActivity extends BaseActivity {

    public SettingsBinding binding;

    /**
     * getHolder() reads the MoreDialogHolder from this wrapper; the factory below creates it bound
     * to this activity.
     */
    @NotNull
    public final o00oO0o_2 holderLazy = o0ooOOo_2.OooO0O0(new OooOo00_2<MoreDialogHolder>() {

        @NotNull
        @Override
        public MoreDialogHolder invoke() {
            return new MoreDialogHolder(MoreActivity.this);
        }

    });

    /**
     * These static bridges let the listener and callback classes in this package reach the holder,
     * binding and cache refresh.
     */
    public static final MoreDialogHolder access$getHolder(MoreActivity activity) {
        return activity.getHolder();
    }

    public static final SettingsBinding access$getBinding(MoreActivity activity) {
        return activity.binding;
    }

    public static final void access$refreshCacheSize(MoreActivity activity) {
        activity.refreshCacheSize();
    }

    public final MoreDialogHolder getHolder() {
        return (MoreDialogHolder) holderLazy.getValue();
    }

    /**
     * Measures the cache folder off the click path and hands the result to CacheSizeCallback,
     * which writes it on the cache row.
     */
    public final void refreshCacheSize() {
        OooO0o_2.OooO0O0(this, null, new o000o0O0.o0ooOOo_2<OooO00o_2<MoreActivity>, o0000>() {

            @Override
            public o0000 invoke(OooO00o_2<MoreActivity> moreActivityAsyncContext) {
                OooO00o_2<MoreActivity> $this$doAsync = moreActivityAsyncContext;
                String dir = StoragePaths.Companion.getCacheDir();
                File file = new File(dir);
                o00oOoo_2 size = new o00oOoo_2();
                try {
                    // A missing folder counts as 0 bytes. If measuring throws, the size keeps its
                    // constructed value and is still shown.
                    size.OooO0o0 = file.exists() ? FileUtils.sizeOfDirectory(file) : 0L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OooO0o_2.OooO0OO($this$doAsync, new CacheSizeCallback(MoreActivity.this, size));
                return o0000.OooO00o;
            }

        }, 1, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before the listeners and refreshCacheSize, because all of them read
        // it.
        binding = SettingsBinding.inflate(getLayoutInflater());
        setRootView(binding.getRoot());
        initToolbar();
        setToolbarTitle("更多");

        binding.divider.setOnClickListener(new ShowDialogClickListener(binding.divider, this));
        binding.itemSecond.setOnClickListener(new OpenWebLinkClickListener(binding.itemSecond, this));
        binding.itemThird.setOnClickListener(new OpenWebLinkAltClickListener(binding.itemThird, this));
        binding.itemFirst.setOnClickListener(new ClearCacheClickListener(binding.itemFirst, this));
        // Shows the size once on open. Clearing the cache triggers another refresh.
        refreshCacheSize();
    }
}
