/*
 * Pairs one lyric line's text with its time, printed as "time: text".
 */
package app.lyric;

public class LyricLine {
	public long time;
	public String text;

	public LyricLine(String text, long time) {
		this.text = text;
		this.time = time;
	}

	@Override
	public String toString() {
		return time + ": " + text;
	}
}
