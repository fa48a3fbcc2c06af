package app.lyric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Lyric tags and timed lines
public class LyricFile {
	//song info
	public String title;
	public String artist;
	public String album;
	public String creator; // by

	//author info
	public String author;

	//file info
	public long length; //the length of a song
	public int offset;  //the offset time to adjust

	//contents info
	public List<LyricLine> lines = new ArrayList<LyricLine>(100);

	/**
	 * Appends in call order; nothing here sorts lines by time.
	 */
	public void addLine(String text, long time) {
		lines.add(new LyricLine(text, time));
	}
	
	@Override
	public String toString() {
		// Tags that were never set print as "null".
		StringBuilder builder = new StringBuilder();
		
		builder.append("Title: " + title + "\n");
		builder.append("Artist: " + artist + "\n");
		builder.append("Album: " + album + "\n");
		builder.append("By: " + creator + "\n");
		builder.append("Author: " + author + "\n");
		builder.append("Length: " + length + "\n");
		builder.append("Offset: " + offset + "\n");
		
		// lines is public and can be reassigned to null, so it is checked first.
		if (lines != null) {
			Iterator<LyricLine> iterator = lines.iterator();
			while (iterator.hasNext()) {
				builder.append(iterator.next().toString() + "\n");
			}
		}
		return builder.toString();
	}
}
