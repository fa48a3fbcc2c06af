/*
 * Inflates a fixed block of description text for importing local resources. It fills the resource
 * directory path into the first text and lets callers recolor all three texts at once.
 */
package com.jallarix.kankan.ui.view;

import kotlin.text.StringsKt;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;



import com.zalberix.databinding.LocalResImportDescriptionBinding;

import app.paths.AppPaths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalResImportDescriptionView extends LinearLayout {
    @NotNull
    public LocalResImportDescriptionBinding binding;

    public LocalResImportDescriptionView(@NotNull Context context) {
        this(context, null);
    }

    public LocalResImportDescriptionView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        LocalResImportDescriptionBinding inflate = LocalResImportDescriptionBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding = inflate;
        TextView textView = this.binding.tvLocalPathDes;
        // Local folder description; "{path}" is replaced with the resource directory.
        String string = getResources().getString(2131755115);
        // Every exact-case match of the placeholder is replaced, because ignoreCase is false. The
        // directory is read only once, at construction, so the text does not follow later changes
        // to it.
        textView.setText(StringsKt.replace(string, "{path}", AppPaths.INSTANCE.getResourceDir(), false));
    }

    /**
     * Applies one color to the path description and to the two other description texts in the
     * binding.
     */
    public final void setTextColor(@ColorInt int i) {
        TextView textView = binding.tvLocalPathDes;
        textView.setTextColor(i);
        TextView textView2 = binding.tvDes2;
        textView2.setTextColor(i);
        TextView textView3 = binding.tvDes3;
        textView3.setTextColor(i);
    }
}
