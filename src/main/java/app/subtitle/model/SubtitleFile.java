/*
 * Holds the list of parsed subtitle lines; the charset and encoding setters have empty bodies and
 * store nothing.
 */
package app.subtitle.model;

import java.nio.charset.Charset;
import java.util.List;

public class SubtitleFile {

    public List<SubtitleLine> lines;

    public List<SubtitleLine> getLines() {
        return lines;
    }

    public void setCharset(Charset charset) {
    }

    public void setEncoding(String encoding) {
    }

    public void setLines(List<SubtitleLine> lines) {
        this.lines = lines;
    }

}
