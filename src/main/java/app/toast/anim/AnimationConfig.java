/*
 * Holds the settings for a toast's enter and exit animations: interpolators, delays, durations, a
 * scale range and colors. Fields are final, but the colors array is kept as passed, so later
 * changes to it by the caller show through.
 */
package app.toast.anim;

import android.view.animation.Interpolator;

public class AnimationConfig {
	public final Interpolator inInterpolator;
	public final Interpolator outInterpolator;
	/**
	 * This entry delay is a float, unlike the int outDelay.
	 */
	public final float inDelay;
	public final int[] colors;
	public final float scaleFrom;
	public final float scaleTo;
	public final int inDuration;
	public final int outDuration;
	public final int outDelay;

	public AnimationConfig(Interpolator inInterpolator, Interpolator outInterpolator, float inDelay,
			int[] colors, float scaleFrom, float scaleTo, int inDuration, int outDuration,
			int outDelay) {
		this.inInterpolator = inInterpolator;
		this.outInterpolator = outInterpolator;
		this.inDelay = inDelay;
		this.colors = colors;
		this.scaleFrom = scaleFrom;
		this.scaleTo = scaleTo;
		this.inDuration = inDuration;
		this.outDuration = outDuration;
		this.outDelay = outDelay;
	}
}
