package app.http.callback;

import app.core.AppPrefs;

import o000Oo.o0000;

import o000o0O.o000_2;

import o000o0O0.o0ooOOo_2;

import o00O00o0.OooO00o_2;
import o00O00o0.OooO0o_2;

import org.jetbrains.annotations.NotNull;

/**
 * Counts active milliseconds, starting from the stored total. The total is saved back on every
 * second counted tick.
 */
public final class ActiveTimeTracker {

    @NotNull
    public static final ActiveTimeTracker INSTANCE = new ActiveTimeTracker();
    public static volatile long activeMillis = AppPrefs.INSTANCE.getVideoTotalPlayTime();
    public static volatile long lastTickTime = -1L;
    public static volatile int tickCount = 0;

    public final long getActiveMillis() {
        return activeMillis;
    }

    /**
     * Only the last tick is dropped, so no gap spanning the reset is ever counted.
     */
    public final void resetWithReason(@NotNull String reason) {
        lastTickTime = -1L;
    }

    // gaps of 1 to 3 seconds between ticks count as active time; longer gaps only restart the count
    public final void onTick(long now) {
        long last = lastTickTime;
        // -1 means there is no earlier tick. A time equal to or before the last tick just restarts
        // from now.
        if (last != -1 && now > last) {
            long elapsed = now - last;
            // Gaps under 1000 ms keep the old lastTickTime, so short gaps add up. Ticks at 0, 400
            // and 1100 add 1100.
            if (elapsed >= 1000) {
                if (elapsed > 3000) {
                    lastTickTime = now;
                    return;
                }
                activeMillis += elapsed;
                lastTickTime = now;
                tickCount++;
                if (tickCount % 2 == 0) {
                    OooO0o_2.OooO0O0(this, null, Reporter.REPORTER, 1, null);
                    return;
                }
                return;
            }
            return;
        }
        lastTickTime = now;
    }

    public static final class Reporter extends o000_2 implements o0ooOOo_2 {

        public static final Reporter REPORTER = new Reporter();

        public Reporter() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            report((OooO00o_2) arg);
            return o0000.OooO00o;
        }

        public final void report(@NotNull OooO00o_2<ActiveTimeTracker> asyncContext) {
            AppPrefs.INSTANCE.setVideoTotalPlayTime(ActiveTimeTracker.INSTANCE.getActiveMillis());
        }
    }
}
