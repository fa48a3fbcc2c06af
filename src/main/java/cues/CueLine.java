package cues;

import app.toast.api.ToastElement;

/**
 * One text line of a WebVTT cue.
 */
public class CueLine implements ToastElement {
    private final String text;

    public CueLine(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
