package time;

/**
 * A point on a subtitle timeline, given in milliseconds and split into clock parts: for example
 * 3723004 ms is 1 h, 2 min, 3 s and 4 ms.
 */
public final class Transition {

    private final long timeMs;

    public Transition(long timeMs) {
        this.timeMs = timeMs;
    }

    /**
     * Whole hours; not limited to 24.
     */
    public int hours() {
        return (int) (timeMs / 3_600_000L);
    }

    public int minutes() {
        return (int) (timeMs / 60_000L % 60);
    }

    public int seconds() {
        return (int) (timeMs / 1000L % 60);
    }

    public int millis() {
        return (int) (timeMs % 1000L);
    }
}
