package cues;

import app.toast.base.BaseToastComponent;

/**
 * One WebVTT cue: start and end times, text lines, and in "showing" whether an srtx-style
 * "[ALIGN:]1" line marked it as the alignment cue.
 */
public class WebVttCue extends BaseToastComponent {
    public String id;
    /** Cue settings after the end time ("align:start position:10%"), as written. */
    public String settings = "";
}
