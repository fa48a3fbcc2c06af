/*
 * Tints an activity's status bar with a color darkened by a given alpha amount.
 */
package statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.jaeger.library.R;

public class StatusBarUtil {

    public static final int translucentViewId = R.id.statusbarutil_translucent_view;
    public static final int fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view;

    /**
     * Darkens each channel of the color by the given alpha and returns it fully opaque.
     */
    public static int darkenColor(@ColorInt int color, int alpha) {
        // Alpha 0 returns the input unchanged with its own alpha byte, while every other alpha
        // makes the result opaque.
        if (alpha == 0) {// 全透明
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded; with alpha 51, wf is 0.8 and a
        // channel of 200 becomes 160, and alpha 255 gives opaque black.
        float wf = 1 - alpha / 255f;
        int red = (int) (((color) & 0xFF) * wf + 0.5);
        int green = (int) (((color >> 8) & 0xFF) * wf + 0.5);
        int blue = (int) (((color >> 16) & 0xFF) * wf + 0.5);
        int alp = 0xFF;
        return (alp << 24) | (blue << 16) | (green << 8) | red;
    }

    public static void setTranslucentStatusBar(Activity activity, @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds and not be translucent, or setStatusBarColor
        // has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darkenColor(color, alpha));
    }
}
