package subtitle.cue;

/**
 * A SubRip cue that may also carry the marks of an srtx file (a SubRip file with an "origin:"
 * header): align is set by an "[ALIGN:]1" line, collected by "[MARK:]1", and note holds the text of
 * a "[NOTE:]" line, with its "<br>" line breaks kept.
 */
public class CueBase extends subtitlecore.CueBase {
    public boolean align;
    public boolean collected;
    public String note;
}
