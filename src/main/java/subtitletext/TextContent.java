package subtitletext;

/**
 * A run of plain text inside a cue line.
 */
public class TextContent {
    private final String text;

    public TextContent(String text) {
        this.text = text != null ? text : "";
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
