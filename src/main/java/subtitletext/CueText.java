package subtitletext;

import java.util.ArrayList;
import java.util.List;

/**
 * One text line of a cue, made of its content runs; toString joins them.
 */
public class CueText {
    private final List<TextContent> contents = new ArrayList<>();

    public void addContent(TextContent content) {
        contents.add(content);
    }

    public List<TextContent> getContents() {
        return contents;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TextContent content : contents) {
            sb.append(content);
        }
        return sb.toString();
    }
}
