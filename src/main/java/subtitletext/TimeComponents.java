package subtitletext;

/**
 * A cue time as its clock parts (hours, minutes, seconds, milliseconds). A negative part marks a
 * time that could not be read; such a time is not valid.
 */
public class TimeComponents {
    private final int hours;
    private final int minutes;
    private final int seconds;
    private final int milliseconds;

    public TimeComponents(int hours, int minutes, int seconds, int milliseconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.milliseconds = milliseconds;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isValid() {
        return hours >= 0 && minutes >= 0 && seconds >= 0 && milliseconds >= 0;
    }

    /**
     * The whole time in milliseconds, e.g. 1:02:03.004 gives 3723004.
     */
    public long getMillis() {
        return ((hours * 60L + minutes) * 60L + seconds) * 1000L + milliseconds;
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d:%02d,%03d", hours, minutes, seconds, milliseconds);
    }
}
