/*
 * Hosts a bottom sheet fragment with a title and one caller-supplied content view, configured
 * through chainable setters. Each setter stores its value and also applies it if the views already
 * exist. onCreateView inflates the shell layout and applies whatever was stored earlier, so the
 * setters may run before or after the sheet is shown.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.umeng.umzid.R;

import app.util2.ActivityStack;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SheetDialog extends BottomSheetDialogFragment {

    @Nullable
    public final Context context;
    @Nullable
    public View contentView;
    @Nullable
    public String title;
    @Nullable
    public FrameLayout lyContent;
    @Nullable
    public TextView tvTitle;

    /**
     * Returns null for an id of -1 or when no content is set; otherwise it searches only inside
     * the content view, not the title shell.
     */
    @Nullable
    public final <T extends View> T findViewSafe(@IdRes int viewId) {
        return viewId == -1 ? null : (T) (contentView != null ? this.contentView.findViewById(viewId) : null);
    }

    @NotNull
    public final SheetDialog setContent(@NotNull View contentView) {
        Intrinsics.checkNotNullParameter(contentView, "contentView");
        this.contentView = contentView;
        if (lyContent != null) {
            // Reached only after onCreateView has run; before that, onCreateView adds the stored
            // view instead.
            this.lyContent.addView(contentView, new FrameLayout.LayoutParams(-1, -2));
        }

        return this;
    }

    @NotNull
    public final SheetDialog setContentLayout(@LayoutRes int layoutId) {
        // Prefers the context given to the constructor and falls back to requireContext, which
        // throws if the fragment is not attached. When lyContent exists, passing it with attach
        // false gives the layout FrameLayout parameters without adding it; setContent does the
        // adding.
        View contentView = LayoutInflater.from(this.context != null ? this.context : requireContext()).inflate(layoutId, this.lyContent, false);
        Intrinsics.checkNotNullExpressionValue(contentView, "from(dialogContext).infl\u2026youtId, lyContent, false)");
        this.setContent(contentView);
        return this;
    }

    /**
     * Does nothing if ActivityStack reports no top activity; the class's simple name serves as the
     * fragment tag.
     */
    public final void showInCurrentActivity() {
        FragmentActivity activity = ActivityStack.INSTANCE.getTopMvpActivity();
        if (activity != null) {
            this.show(activity.getSupportFragmentManager(), SheetDialog.class.getSimpleName());
        }
    }

    @NotNull
    public final SheetDialog setTitleText(@Nullable String title) {
        this.title = title;
        if (tvTitle != null) {
            this.tvTitle.setText(this.title);
        }

        return this;
    }

    @Override
    public @Nullable
    View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View v = inflater.inflate(R.layout.dialog_home, container, false);
        this.tvTitle = v.findViewById(R.id.word);
        if (this.tvTitle != null) {
            this.tvTitle.setText(this.title);
        }
        this.lyContent = v.findViewById(R.id.ly_content);
        // Content set before the view existed is attached here, at full width and wrap-content
        // height.
        if (this.contentView != null && this.lyContent != null) {
            this.lyContent.addView(this.contentView, new FrameLayout.LayoutParams(-1, -2));
        }

        return v;
    }

    public SheetDialog(@NotNull Context dialogContext) {
        super();
        Intrinsics.checkNotNullParameter(dialogContext, "dialogContext");
        this.context = dialogContext;
    }

    /** The system re-creates a shown sheet through this constructor; it comes back without the caller's content. */
    public SheetDialog() {
        super();
        this.context = null;
    }
}
