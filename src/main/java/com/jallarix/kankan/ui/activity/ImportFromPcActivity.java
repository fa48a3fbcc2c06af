package com.jallarix.kankan.ui.activity;

import android.os.Bundle;

import app.binding.ScrollViewBinding;
import com.solratra.common.ui.activity.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;
import com.zalberix.R;

public final class ImportFromPcActivity extends BaseActivity {

    public ScrollViewBinding binding;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ScrollViewBinding.inflate(this.getLayoutInflater());
        ScrollViewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // The layout is set with its toolbar before setupToolbar and the title are applied; the
        // title comes from a string resource.
        this.setContentViewWithToolbar(binding.getRoot());
        this.addTitleBackButton(null);
        this.setTitle(this.getString(R.string.import_from_pc_title));
    }
}
