/*
 * A settings-style screen that inflates its layout, wires four items to click handlers and shows
 * the current cache size. The size is measured on a background thread and the result is posted
 * back to the UI thread for display. Clearing the cache ends by running the same measurement
 * again. The dialog holder is built lazily. Static accessor methods let the separate listener and
 * callback classes reach the binding, the holder and the refresh step.
 */
package com.jallarix.kankan.ui.activity;

import android.os.Bundle;

import app.binding.SettingsBinding;

import com.solratra.common.ui.activity.base.BaseActivity;

import app.common.StoragePaths;

import java.io.File;

import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.apache.commons.io.FileUtils;

public final class MoreActivity extends BaseActivity {

    /**
     * Assigned in onCreate. Callbacks that read it through the accessor rely on it having been set
     * before they run.
     */
    public SettingsBinding binding;

    @NotNull
    public final Lazy holderLazy = LazyKt.lazy(new Function0<MoreDialogHolder>() {

        @NotNull
        @Override
        public MoreDialogHolder invoke() {
            return new MoreDialogHolder(MoreActivity.this);
        }

    });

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

    public final void refreshCacheSize() {
        AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<MoreActivity>, Unit>() {

            @Override
            public Unit invoke(AnkoAsyncContext<MoreActivity> moreActivityAsyncContext) {
                AnkoAsyncContext<MoreActivity> $this$doAsync = moreActivityAsyncContext;
                String dir = StoragePaths.Companion.getCacheDir();
                File file = new File(dir);
                // Kept in a mutable reference so the UI-thread callback can read the value
                // computed here. It starts at zero, and zero is what gets shown if the directory
                // is missing or measuring throws.
                Ref.LongRef size = new Ref.LongRef();
                try {
                    size.element = file.exists() ? FileUtils.sizeOfDirectory(file) : 0L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AsyncKt.uiThread($this$doAsync, new CacheSizeCallback(MoreActivity.this, size));
                return Unit.INSTANCE;
            }

        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingsBinding.inflate(getLayoutInflater());
        setRootView(binding.getRoot());
        initToolbar();
        setToolbarTitle("更多");

        binding.divider.setOnClickListener(new ShowDialogClickListener(binding.divider, this));
        binding.itemSecond.setOnClickListener(new OpenWebLinkClickListener(binding.itemSecond, this));
        binding.itemThird.setOnClickListener(new OpenWebLinkAltClickListener(binding.itemThird, this));
        binding.itemFirst.setOnClickListener(new ClearCacheClickListener(binding.itemFirst, this));
        // Performs the initial measurement. The clear-cache path triggers another one after
        // deleting.
        refreshCacheSize();
    }
}
