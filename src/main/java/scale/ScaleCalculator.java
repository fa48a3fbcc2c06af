/*
 * Maps a scale into a ScrollRange by multiplying it by the range maximum, then clamping it between
 * minimum and maximum. For example, with min 0.5, max 2 and scale 0.5, the result is 1.
 */
package scale;

import scrollbounds.ScrollRange;

public class ScaleCalculator
{
	public final ScrollRange range;

	public ScaleCalculator(ScrollRange range)
	{
		this.range = range;
	}

	public float clampScale(float scale)
	{
		return Math.max(range.getMin(), Math.min(scale * range.getMax(),
				range.getMax()));
	}
}
