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
