/*
 * Wraps a caller's view in a shared layout that holds a toolbar and a container.
 * setContentViewWithToolbar must run first: it inflates that layout, stores the toolbar, adds the
 * view to the container and clears the title. Until then toolbar is null, so the title, subtitle
 * and navigation-icon setters do nothing.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatDialog;

import com.solratra.common.R;
import com.google.android.material.appbar.MaterialToolbar;

import kotlin.jvm.internal.DefaultConstructorMarker;

import widget.ToolbarUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseToolbarDialog extends AppCompatDialog {
    /**
     * Null until setContentViewWithToolbar finds it in the inflated layout; each setter checks it
     * before use.
     */
    @Nullable
    public MaterialToolbar toolbar;
    public BaseToolbarDialog(@NotNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Besides setting the icon, this makes a tap on it dismiss the dialog, so there is no separate
     * hook for the icon's action.
     */
    public final void setNavigationIcon(@DrawableRes int resId) {
        if(toolbar != null){
            ToolbarUtils.setNavigationIconRes(toolbar,resId);
        }

        if(toolbar != null){
            toolbar.setNavigationOnClickListener(v -> {
                BaseToolbarDialog.this.dismiss();
            });
        }
    }

    public final void setContentViewWithToolbar(@NotNull View view) {
        // The caller's view goes into flViewContainer rather than becoming the content view, so
        // the toolbar stays above it.
        super.setContentView(R.layout.activity_base_with_toolbar);
        this.toolbar = this.findViewById(R.id.tbBaseToolbar);
        ViewGroup container = this.findViewById(R.id.flViewContainer);
        if (container != null) {
            container.addView(view);
        }

        // The title starts empty so that nothing shows until the caller sets one.
        this.setToolbarTitle("");
    }

    public final void setToolbarTitle(@Nullable String title) {
        if (this.toolbar != null) {
            this.toolbar.setTitle(title);
        }

    }

    public final void setToolbarSubtitle(@Nullable String subtitle) {
        if (this.toolbar != null) {
            this.toolbar.setSubtitle(subtitle);
        }

    }

    // Default-argument constructor: when bit 2 of the mask is set, the APP_DIALOG theme is used.
    public BaseToolbarDialog(Context context, int themeResId, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? R.style.APP_DIALOG : themeResId);
    }
}
