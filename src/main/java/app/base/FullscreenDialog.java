/*
 * Toolbar dialog with its theme fixed to Dialog_Fullscreen, so callers pass only a context.
 */
package app.base;

import android.content.Context;

import com.solratra.common.R;

import org.jetbrains.annotations.NotNull;

public class FullscreenDialog extends BaseToolbarDialog {
    public FullscreenDialog(@NotNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }
}
