/*
 * Maps an input in [0,1] to a curve given by sample values spaced evenly over that range, joining
 * neighbouring samples with straight lines. Subclasses supply the sample table.
 */
package app.toast.anim;

import android.view.animation.Interpolator;

/**
 * Interpolates linearly between evenly spaced sample values.
 */
public abstract class LookupInterpolator implements Interpolator {
	public final float[] values;
	public final float stepSize;

	public LookupInterpolator(float[] values) {
		this.values = values;
		// The gap between samples on the input axis; three samples give 0.5.
		this.stepSize = 1f / (values.length - 1);
	}

	@Override
	public float getInterpolation(float input) {
		// The ends map to exactly 1 and 0 whatever the first and last samples hold.
		if (input >= 1f) {
			return 1f;
		}
		if (input <= 0f) {
			return 0f;
		}

		int index = (int) ((values.length - 1)*input);
		// Keeps index+1 inside the array.
		index = Math.min(index, values.length - 2);
		float slope = values[index + 1] - values[index];

		// With samples {0, 0.5, 1} and input 0.75: index 1, slope 0.5, result 0.5 + (0.25/0.5)*0.5
		// = 0.75.
		return values[index] + ((input - index*stepSize)/stepSize)*slope;
	}
}
