package cues;

import app.toast.transition.Transition;

/**
 * A cue's start or end time in ms; negative when the time code did not parse.
 */
public class CueTime implements Transition {
    private final long time;

    public CueTime(long time) {
        this.time = time;
    }

    public boolean isValid() {
        return time >= 0;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return String.valueOf(time);
    }
}
