/*
 * A small centered loading dialog with a progress bar and an optional line of text. onCreate
 * inflates the layout, makes the window transparent and dimmed, stops outside taps from closing
 * it, and looks up both views. setInfo only has an effect after onCreate, because both fields stay
 * null until then. When the dialog leaves its window, the bar is told to stop progressively.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solratra.common.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoadingDialog extends Dialog {
    @Nullable
    public TextView infoView;
    @Nullable
    public CircularProgressBar progressBar;

    public LoadingDialog(@NotNull Context context) {
        super(context);
    }

    /**
     * A null text, or one that StringUtils.isEmpty accepts, hides the text view so it takes no
     * space. Any other text shows it; for example, setInfo("Saving") makes it visible and
     * setInfo("") hides it again.
     */
    public final void setInfo(@Nullable String info) {
        if (infoView != null) {
            infoView.setText(info);
        }
        if (info == null || StringUtils.isEmpty(info)) {
            View hiddenView = infoView;
            if (hiddenView == null) {
                return;
            }
            hiddenView.setVisibility(View.GONE);
        } else {
            View shownView = infoView;
            if (shownView == null) {
                return;
            }
            shownView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_loading);
        Window window = this.getWindow();
        Intrinsics.checkNotNull(window);
        // A transparent background leaves only the layout visible. FLAG_DIM_BEHIND lets dimAmount
        // 0.3 take effect.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3F;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Only taps outside the window are blocked here; this line does not change whether the
        // dialog can be cancelled in other ways.
        setCanceledOnTouchOutside(false);
        // Both lookups depend on the layout set above, so they must follow setContentView.
        this.infoView = findViewById(R.id.tvInfo);
        this.progressBar = findViewById(R.id.lvView);
    }

    /**
     * Stops the bar's animation once the dialog is off screen.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CircularProgressBar bar = progressBar;
        if (bar != null) {
            bar.progressiveStop();
        }
    }
}
