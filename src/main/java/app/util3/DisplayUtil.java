package app.util3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	public static int screenWidth, screenHeight;
	/**
	 * Stays zero until init runs with a non-null context, so dp2px returns 0 before that.
	 */
	public static float density;

	/**
	 * dp转px
	 */
	public static int dp2px(float dpValue) {
		// Adding 0.5 rounds to nearest for non-negative input: 10dp at density 2.75 gives 27.5 +
		// 0.5, which becomes 28.
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * dp转px, with the density of the given context; rounds to nearest.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * px转dp, with the density of the given context; rounds to nearest.
	 */
	public static int pxToDp(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void init(Context context) {
		if (context == null)
			return;

		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}
}
