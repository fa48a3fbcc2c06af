/*
 * Builds styled Toast objects for five kinds of message, and each kind has its own fixed
 * background colour. Every public method leads to custom, either directly or through another
 * public method. custom builds a padded white TextView on a rounded GradientDrawable and sets it
 * as the Toast's view. Several kinds offer extra names that forward to the same call. No state is
 * kept between calls: each call makes a new view and a new Toast.
 */
package app.toast.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

/**
 * Builds the app's toasts: a rounded, tinted label per kind (normal, error, success, warning, info).
 * Every method only builds the Toast; the caller shows it. Durations are passed to the Toast as
 * given (Toast.LENGTH_SHORT when none is).
 */
public final class ToastFactory {

	/**
	 * Opaque background tints, one for each kind, parsed once when the class loads.
	 */
	@ColorInt private static final int NORMAL_COLOR = Color.parseColor("#353A3E");
	@ColorInt private static final int ERROR_COLOR = Color.parseColor("#D50000");
	@ColorInt private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
	@ColorInt private static final int WARNING_COLOR = Color.parseColor("#FFA900");
	@ColorInt private static final int INFO_COLOR = Color.parseColor("#3F51B5");

	private ToastFactory() {
	}

	// region normal

	public static Toast makeText(Context context, CharSequence message) {
		// When no duration is given, every kind uses Toast.LENGTH_SHORT.
		return custom(context, message, NORMAL_COLOR, Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, CharSequence message, int duration) {
		return custom(context, message, NORMAL_COLOR, duration);
	}

	public static Toast makeText(Context context, @StringRes int message, int duration) {
		// The resource id is turned into text when the toast is built, through the given context.
		return custom(context, context.getString(message), NORMAL_COLOR, duration);
	}

	/**
	 * withIcon is accepted for the callers' sake; a normal toast has no icon either way.
	 */
	public static Toast makeText(Context context, CharSequence message, int duration, boolean withIcon) {
		return custom(context, message, NORMAL_COLOR, duration);
	}

	public static Toast make(Context context, CharSequence message) {
		return makeText(context, message);
	}

	public static Toast makeToast(Context context, CharSequence message) {
		return makeText(context, message);
	}

	/**
	 * makeLong and showLong are the only normal-toast names that set LENGTH_LONG themselves, and
	 * showLong builds the same Toast as makeLong.
	 */
	public static Toast makeLong(Context context, CharSequence message) {
		return makeText(context, message, Toast.LENGTH_LONG);
	}

	public static Toast showLong(Context context, CharSequence message) {
		return makeText(context, message, Toast.LENGTH_LONG);
	}

	public static Toast show(Context context, CharSequence message, int duration) {
		return makeText(context, message, duration);
	}

	/**
	 * The duration passes through unchanged, so showShort with Toast.LENGTH_LONG gives a long
	 * toast.
	 */
	public static Toast showShort(Context context, CharSequence message, int duration) {
		return makeText(context, message, duration);
	}

	public static Toast showToast(Context context, CharSequence message, int duration) {
		return makeText(context, message, duration);
	}

	public static Toast makeToastWithDuration(Context context, CharSequence message, int duration) {
		return makeText(context, message, duration);
	}

	// endregion

	// region error

	public static Toast error(Context context, CharSequence message) {
		return custom(context, message, ERROR_COLOR, Toast.LENGTH_SHORT);
	}

	public static Toast error(Context context, CharSequence message, int duration) {
		return custom(context, message, ERROR_COLOR, duration);
	}

	/**
	 * The three error names without a duration all end in error(context, message), and so in a
	 * short red toast.
	 */
	public static Toast makeError(Context context, CharSequence message) {
		return error(context, message);
	}

	public static Toast showError(Context context, CharSequence message) {
		return error(context, message);
	}

	public static Toast makeErrorText(Context context, CharSequence message) {
		return error(context, message);
	}

	public static Toast makeErrorText(Context context, CharSequence message, int duration) {
		return error(context, message, duration);
	}

	// endregion

	// region success

	public static Toast success(Context context, CharSequence message) {
		return custom(context, message, SUCCESS_COLOR, Toast.LENGTH_SHORT);
	}

	public static Toast success(Context context, CharSequence message, int duration) {
		return custom(context, message, SUCCESS_COLOR, duration);
	}

	public static Toast makeSuccess(Context context, CharSequence message) {
		return success(context, message);
	}

	/**
	 * Same as makeSuccess: a short green toast.
	 */
	public static Toast makeSuccessText(Context context, CharSequence message) {
		return success(context, message);
	}

	// endregion

	// region warning

	public static Toast warning(Context context, CharSequence message) {
		return custom(context, message, WARNING_COLOR, Toast.LENGTH_SHORT);
	}

	public static Toast warning(Context context, CharSequence message, int duration) {
		return custom(context, message, WARNING_COLOR, duration);
	}

	// endregion

	// region info

	public static Toast info(Context context, CharSequence message) {
		return custom(context, message, INFO_COLOR, Toast.LENGTH_SHORT);
	}

	/**
	 * Unlike info(Context, CharSequence), this one takes a string resource and an explicit
	 * duration.
	 */
	public static Toast info(Context context, @StringRes int message, int duration) {
		return custom(context, context.getString(message), INFO_COLOR, duration);
	}

	public static Toast showInfo(Context context, CharSequence message) {
		return info(context, message);
	}

	/**
	 * Forwards to info and gives a short blue toast.
	 */
	public static Toast ToastInfo(Context context, CharSequence message) {
		return info(context, message);
	}

	// endregion

	/**
	 * A white label on a rounded background of the given colour, used as the toast's view.
	 */
	private static Toast custom(Context context, CharSequence message, @ColorInt int tint, int duration) {
		TextView label = new TextView(context);
		label.setText(message);
		label.setTextColor(Color.WHITE);
		// The size is in sp, so the label follows the user's font scale.
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		label.setGravity(Gravity.CENTER);
		// The padding is converted from dp so it keeps its physical size: 24dp across and 12dp up
		// and down.
		int horizontal = dp(context, 24);
		int vertical = dp(context, 12);
		label.setPadding(horizontal, vertical, horizontal, vertical);
		GradientDrawable background = new GradientDrawable();
		background.setColor(tint);
		// The corner radius is the same as the horizontal padding, 24dp each.
		background.setCornerRadius(dp(context, 24));
		label.setBackground(background);

		Toast toast = new Toast(context);
		// The duration is set without a check, so any int the caller passes reaches the Toast.
		toast.setDuration(duration);
		toast.setView(label);
		return toast;
	}

	/**
	 * Converts dp to whole pixels by rounding: 24dp gives 36px at density 1.5 and 48px at density
	 * 2.0.
	 */
	private static int dp(Context context, int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics()));
	}
}
