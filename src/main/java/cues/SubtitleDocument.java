package cues;

import java.util.List;

import app.toast.api.ToastComponent;
import app.toast.base.ToastContainer;

/**
 * A parsed WebVTT document: its cues in file order and its source type, 1 when the header carries
 * an "origin:" line (cue lines then read "[lang:]text"), else 0.
 */
public class SubtitleDocument extends ToastContainer {
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ToastComponent> getCues() {
        return getComponents();
    }
}
