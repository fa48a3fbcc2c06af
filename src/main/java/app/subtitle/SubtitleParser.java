/*
 * Parses ASS subtitle text into a SubtitleFile: parse decodes the stream with charsetName, and
 * buildSubtitle passes each line to parseLine, which branches on the line's prefix. Style lines
 * fill styles and Format lines fill formatIndexes, and this state persists across lines, so both
 * must come before the Dialogue lines that read them. Each Dialogue line is timed, filtered,
 * styled per \N segment through applyStyle and converted by TagConverter. Last, buildSubtitle
 * drops each line whose end passes the start of the line kept after it.
 */
package app.subtitle;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.subtitle.model.SubtitleFile;
import app.subtitle.model.SubtitleLine;
import app.subtitle.parse.TagConverter;
import app.subtitle.parse.TimestampParser;

/**
 * ASS 字幕解析
 */
public class SubtitleParser {
	/**
	 * Decodes the input in parse and is reported as the result's charset; Charset.forName throws
	 * for a name it does not know.
	 */
	public String charsetName = "UTF-8";
	/**
	 * Maps each event column name, with spaces removed, to its comma position in a Dialogue line,
	 * for example Start to 1 in "Layer,Start,End,Style,Name,MarginL,MarginR,MarginV,Effect,Text".
	 */
	public HashMap<String, Integer> formatIndexes = new HashMap<>();
	/**
	 * Keyed by style name; a later Style line with the same name replaces the earlier one.
	 */
	public Map<String, Style> styles = new HashMap<>();

	public class Style {
		public String name;
		public String fontName;
		public String fontSize;
		public String primaryColour;
		public String bold;
		public String italic;
		public String underline;
		public String strikeOut;

		public void setName(String name) {
			this.name = name;
		}

		public void setPrimaryColour(String primaryColour) {
			this.primaryColour = primaryColour;
		}

		public void setBold(String bold) {
			this.bold = bold;
		}

		public void setItalic(String italic) {
			this.italic = italic;
		}

		public void setUnderline(String underline) {
			this.underline = underline;
		}

		public void setStrikeOut(String strikeOut) {
			this.strikeOut = strikeOut;
		}

		public void setFontName(String fontName) {
			this.fontName = fontName;
		}

		public void setFontSize(String fontSize) {
			this.fontSize = fontSize;
		}

		public String getName() {
			return name;
		}

		public String toTag() {
			StringBuilder builder = new StringBuilder();
			builder.append ("{");
			if (!TextUtils.isEmpty (fontName))
				builder.append("\\fn" + fontName);
			if (!TextUtils.isEmpty (fontSize))
				builder.append("\\fs" + fontSize);
			if (!TextUtils.isEmpty (primaryColour)) {
				builder.append("\\1c&H" + primaryColour.replaceAll("&H", "") + "&");
			}
			// Math.abs turns -1 into 1; a flag that is not an integer makes parseInt throw
			// NumberFormatException.
			if (!TextUtils.isEmpty (bold))
				builder.append ("\\b" + Math.abs (Integer.parseInt (bold)));
			if (!TextUtils.isEmpty (italic))
				builder.append ("\\i" + Math.abs (Integer.parseInt (italic)));
			if (!TextUtils.isEmpty (underline))
				builder.append ("\\u" + Math.abs (Integer.parseInt (underline)));
			if (!TextUtils.isEmpty (strikeOut))
				builder.append ("\\s" + Math.abs (Integer.parseInt (strikeOut)));
			builder.append ("}");
			return builder.toString ();
		}
	}

	public SubtitleParser(String defaultCharset) {
		charsetName = defaultCharset;
	}

	/**
	 * 从 Dialogue 行中取出样式名
	 */
	public String getStyleName(String line) {
		// Needs whitespace after "Dialogue:" and a style name with no spaces; "Dialogue:
		// 0,0:00:01.00,0:00:03.00,Default,..." splits into pieces whose fourth, index 3, is
		// "Default".
		Matcher matcher = Pattern.compile("Dialogue\\S\\s+\\d+,\\d+:\\d+:\\d+.\\d+,\\d+:\\d+:\\d+.\\d+,\\S+,")
				.matcher(line);
		if (matcher.find())
			return matcher.group().split(",")[3];
		return null;
	}

	/**
	 * @param content [tag]xxxx[tag]
	 */
	public String applyStyle(String line, String content) {
		String styleName = getStyleName(line);
		if (!TextUtils.isEmpty (styleName)) {
			Style style = styles.get (styleName);
			if (style == null)
				return content;

			// Each {\r} reset becomes the full style tag; quoteReplacement keeps the backslashes
			// in the tag literal.
			content = content.replaceAll("\\{\\\\r\\}", Matcher.quoteReplacement(style.toTag()));

			// 取出tag和其后面的字符串
			String[] tagStrings = content.split("\\{[^\\{]+\\}[^\\{]*", -1);
			StringBuilder builder = new StringBuilder();
			Matcher m = Pattern.compile("\\{[^\\{]+\\}[^\\{]*").matcher (content);

			// Counts tag blocks found; text before the first block, with no tag, gets the style
			// tag prepended. For "Hello {\i1}world" the result is the style tag, "Hello ", then
			// "{\i1}world" unchanged.
			int index = 0;
			while(m.find()) {
				// find()方法读取每条匹配结果
				if (index == 0 && tagStrings.length > 0 && !TextUtils.isEmpty(tagStrings[0])) {
					builder.append(style.toTag() + tagStrings[0]);
				}
				String tagsAndString = m.group();
				index++;
				if (index >= tagStrings.length)
					break;

				builder.append (tagsAndString);
			}

			// "Hi" has no tag block, so the result is the style tag followed by "Hi".
			if (index == 0 && tagStrings.length > 0 && !TextUtils.isEmpty(tagStrings[0])) { // 没有匹配到tag时直接套用样式
				builder.append(style.toTag()).append(tagStrings[0]);
			}
			for (int i = index + 1; i < tagStrings.length; i++) {
				if (!TextUtils.isEmpty(tagStrings[i])) {
					builder.append(style.toTag()).append(tagStrings[i]);
				}
			}
			content = builder.toString();
		}

		return content;
	}

	// [Style]开始
	/**
	 * Style: 0,DefaultSmall, 方正兰亭黑简体,20.1,&H00FFFFFF,&H01F0F0F0,&H00000000,&H0096302B,0,0,0,0,100,100,0,0.0,1,2.06,0,2,10,100,80,1
	 */
	public void parseStyle(String value) {
		// Removes "Style:" and the whitespace after it, leaving the comma-separated fields.
		value = value.replaceAll("Style\\S\\s+", "");
		// Fields are read by fixed position: 0 name, 1 font, 2 size, 3 primary colour, 7 to 10
		// bold, italic, underline and strike-out; fewer than 11 fields throws
		// ArrayIndexOutOfBoundsException.
		String settings[] = value.split(",");
		Style style = new Style ();
		style.setName(settings[0]);
		style.setFontName(settings[1]);
		style.setFontSize(settings[2]);
		style.setPrimaryColour(settings[3]);
		style.setBold(settings[7]);
		style.setItalic(settings[8]);
		style.setUnderline(settings[9]);
		style.setStrikeOut(settings[10]);
		styles.put(style.getName(), style);
	}

	public String getFormat() {
		return "ass";
	}

	/**
	 * A null stream returns null; otherwise both the stream and the reader are closed before
	 * parsing.
	 */
	public SubtitleFile parse(InputStream input) throws IOException {
		if (input != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, charsetName));
			String line;
			StringBuilder sb = new StringBuilder();

			// readLine drops \n and \r\n endings, so each line is rejoined with a single \n for
			// buildSubtitle to split.
			while((line = reader.readLine()) != null){
				sb.append(line + "\n");
			}
			input.close();
			reader.close();
			return buildSubtitle(sb.toString());
		}
		return null;
	}

	public void parseLine(String line, List<SubtitleLine> lines) {
		if (line.startsWith ("Style")) {
			parseStyle (line);
		} else if (line.startsWith ("Format")) {
			// Only a Format line naming Start, End and Text is used, so the style section's own
			// Format line is ignored.
			if (!(line.contains ("Start") && line.contains ("End") && line.contains ("Text")))
				return;

			String format = line.replaceAll(" ", "");
			format = format.replaceAll("Format:", "");
			String[] items = format.split (",");
			if (items != null && items.length > 0) {
				int index = 0;
				for (String item : items) {
					formatIndexes.put(item, index++);
				}
			}
		} else if (line.startsWith ("Dialogue")) {
			SubtitleLine subtitleLine = new SubtitleLine();
			// 去除无用的字符串
			String[] settings = line.replaceAll("Dialogue:", "").split(",");

			// A missing or out-of-range column, or a value with no colon, leaves the time unset.
			Integer timeIndex = formatIndexes.get("Start");
			if (timeIndex != null && timeIndex >= 0 && timeIndex < settings.length) {
				String timeLine = settings[timeIndex];
				if (!(timeLine == null || !timeLine.contains(":"))) {
					int startTime = TimestampParser.parseTimestamp (timeLine);
					subtitleLine.setStartTime(startTime);
				}
			}
			// A start time below 1 ends handling of the line.
			if (subtitleLine.getStartTime() < 1)
				return;

			// 与上一行开始时间相同则跳过
			if (lines.size() > 0) {
				// A line with the same start as the last line kept is skipped.
				SubtitleLine lastLine = lines.get(lines.size() - 1);
				if (lastLine.getStartTime() == subtitleLine.getStartTime())
					return;
			}

			timeIndex = formatIndexes.get("End");
			if (timeIndex != null && timeIndex >= 0 && timeIndex < settings.length) {
				String timeLine = settings[timeIndex];
				if (!(timeLine == null || !timeLine.contains(":"))) {
					subtitleLine.setEndTime(TimestampParser.parseTimestamp (timeLine));
				}
			}
			if (subtitleLine.getEndTime() < 1)
				return;

			timeIndex = formatIndexes.get("Text");
			if (timeIndex != null && timeIndex >= 0 && timeIndex < settings.length) {
				StringBuilder text = new StringBuilder();
				// Text may itself hold commas, so every piece from the Text column onward is
				// joined again with commas.
				for (int i = timeIndex; i < settings.length; i++) {
					text.append (text.length () > 0 ? "," + settings[i] : settings[i]);
				}

				String originLine = text.toString();
				if (originLine != null) {

					// Positioned or drawn lines are dropped entirely.
					if (isPositionOverride(originLine)) {
						return;
					}

					// Splits on the hard line break \N; each segment is styled and converted on
					// its own, then the parts are joined with \n in the plain text and <br> in the
					// markup.
					String[] mutilLines = originLine.split("\\\\[N]");
					String originText = "";
					String lineText = "";
					for (int i=0; i<mutilLines.length; i++) {
						mutilLines[i] = applyStyle(line, mutilLines[i]);
						String[] arr = TagConverter.convert(mutilLines[i]);
						originText += arr[0];
						lineText += arr[1];
						if (i != mutilLines.length - 1) {
							originText += "\n";
							lineText += "<br>";
						}

					}

					subtitleLine.setText(originText);
					subtitleLine.removeLineBreaks(lineText);

					lines.add(subtitleLine);
				}
			}

		}
	}

	public boolean isPositionOverride(String text) {
		// Only text that starts with a tag block counts; it is true for {= or {\an at the start, a
		// trailing {\p0}, or \pos together with \a5 to \a11, \clip( or \move(.
		text = text.trim();
		if (!text.startsWith("{"))
			return false;
		if (text.startsWith("{=") || text.startsWith("{\\an"))
			return true;
		if (text.endsWith("{\\p0}")) {
			return true;
		} else {
			return text.contains("\\pos") && (text.contains("\\a5") || text.contains("\\a6") || text.contains("\\a7")
					|| text.contains("\\a8") || text.contains("\\a9") || text.contains("\\a10") || text.contains("\\a11")
					|| text.contains("\\clip(") || text.contains("\\move("));
		}

	}


	public SubtitleFile buildSubtitle(String input) {
		SubtitleFile subtitle = new SubtitleFile();
		subtitle.setCharset(Charset.forName (charsetName));
		subtitle.setEncoding(getFormat());

		List<SubtitleLine> proTime = new ArrayList<> ();
		String lines[] = input.split("\n");
		for (int i = 0; i < lines.length; i++) {
			parseLine(lines[i], proTime);
		}

		if (proTime.size () > 0) {
			LinkedList<SubtitleLine> lst = new LinkedList<> ();
			int size = proTime.size();

			// 从后向前去掉与后一行时间重叠的行
			SubtitleLine preLine = null;
			for (int i = size - 1; i >= 0; 	i--) {
				SubtitleLine line = proTime.get(i);
				if (preLine == null || line.getEndTime() <= preLine.getStartTime()) {
					lst.addFirst(line);
					preLine = line;
				}
			}

			// With no parsed lines this is skipped and the lines are never set.
			subtitle.setLines(lst);
		}

		return subtitle;
	}
}
