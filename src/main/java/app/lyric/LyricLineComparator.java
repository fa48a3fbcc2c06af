/*
 * Orders lyric lines by time, earliest first, using their time difference.
 */
package app.lyric;

import java.util.Comparator;

public class LyricLineComparator implements Comparator<LyricLine>{

	@Override
	public int compare(LyricLine l1, LyricLine l2) {
		return (int) (l1.time - l2.time);
	}
}
