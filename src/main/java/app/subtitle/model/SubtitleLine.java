/*
 * Holds one subtitle entry: its start and end times as ints and its text.
 */
package app.subtitle.model;

public class SubtitleLine {

    public int startTime;
    public int endTime;
    public String text;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    /**
     * Strips carriage returns, so CRLF text becomes LF-only, and a null argument throws.
     */
    public void setText(String text) {
        this.text = text.replaceAll("\r", "");
    }

    /**
     * Replaces the current text with the given string minus all CR and LF characters.
     */
    public void removeLineBreaks(String line) {
        this.text = line.replaceAll("\r|\n", "");
    }

}
