/*
 * Loads colors and drawables from resources and builds a toast background by tinting a nine-patch
 * frame with one color.
 */
package app.toast.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import es.dmoral.toasty.R;

public final class ToastDrawables {
	public static int getColor(@NonNull Context context, @ColorRes int id) {
		return ContextCompat.getColor(context, id);
	}

	public static Drawable getDrawable(
			@NonNull Context context, @DrawableRes int id) {
		return AppCompatResources.getDrawable(context, id);
	}

	public static void setBackground(@NonNull View view, Drawable background) {
		// View.setBackground exists only from Jelly Bean; older versions use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(background);
		}
		else {
			view.setBackgroundDrawable(background);
		}
	}

	public static Drawable createToastBackground(
			@NonNull Context context, @ColorInt int color) {
		// The cast throws ClassCastException if the frame resource is not a nine-patch.
		NinePatchDrawable background = (NinePatchDrawable) getDrawable(context,
				R.drawable.toast_frame);

		return tintDrawable(background, color);
	}

	public static Drawable tintDrawable(@NonNull Drawable drawable,
			@ColorInt int color) {
		// SRC_IN keeps the drawable's alpha shape and fills it with the given color, replacing its
		// own colors; the same drawable is changed and returned.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

		return drawable;
	}
}
