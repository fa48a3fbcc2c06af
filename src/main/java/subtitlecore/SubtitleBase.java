package subtitlecore;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed subtitle document: its cues in the order they were added.
 */
public class SubtitleBase {
    protected final List<CueBase> cues = new ArrayList<>();

    public void addCue(CueBase cue) {
        cues.add(cue);
    }

    /**
     * The live list of cues.
     */
    public List<CueBase> getCues() {
        return cues;
    }
}
