package widget;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar helpers.
 */
public final class ToolbarUtils {

    private ToolbarUtils() {
    }

    /**
     * Shows the drawable resource (vector drawables included) as the toolbar's navigation icon.
     */
    public static void setNavigationIconRes(Toolbar toolbar, @DrawableRes int iconResId) {
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(toolbar.getContext(), iconResId));
    }
}
