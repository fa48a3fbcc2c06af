package subtitlecore;

import java.util.ArrayList;
import java.util.List;

import subtitletext.CueText;
import subtitletext.TimeComponents;

/**
 * One timed cue of a subtitle document: an id, start and end times and its text lines in file
 * order. Parsers fill it through the setters and addLine.
 */
public class CueBase {
    protected String id;
    protected TimeComponents startTime;
    protected TimeComponents endTime;
    protected final List<CueText> texts = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TimeComponents getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeComponents startTime) {
        this.startTime = startTime;
    }

    public TimeComponents getEndTime() {
        return endTime;
    }

    public void setEndTime(TimeComponents endTime) {
        this.endTime = endTime;
    }

    public void addLine(CueText line) {
        texts.add(line);
    }

    /**
     * The live list of text lines; each line's toString gives its text.
     */
    public List<CueText> getTexts() {
        return texts;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (CueText text : texts) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text);
        }
        return sb.toString();
    }
}
