/*
 * Accumulates active playback time from millisecond tick times. The total starts from the value
 * saved in AppPrefs and is written back to AppPrefs on a background task after every second
 * counted tick. After resetWithReason, the next onTick only sets a new anchor and adds nothing.
 */
package app.http.callback;

import app.core.AppPrefs;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;

public final class ActiveTimeTracker {

    @NotNull
    public static final ActiveTimeTracker INSTANCE = new ActiveTimeTracker();
    public static volatile long activeMillis = AppPrefs.INSTANCE.getVideoTotalPlayTime();
    public static volatile long lastTickTime = -1L;
    public static volatile int tickCount = 0;

    public final long getActiveMillis() {
        return activeMillis;
    }

    public final void resetWithReason(@NotNull String reason) {
        lastTickTime = -1L;
    }

    // gaps of 1 to 3 seconds between ticks count as active time; longer gaps only restart the count
    public final void onTick(long now) {
        long last = lastTickTime;
        // On the first tick after a reset, or when the clock did not move forward, the tick only
        // becomes the new anchor.
        if (last != -1 && now > last) {
            long elapsed = now - last;
            // Gaps under one second leave the anchor in place, so close ticks add up. With the
            // anchor at 10000, a tick at 10500 adds nothing and a tick at 11200 then adds 1200.
            if (elapsed >= 1000) {
                if (elapsed > 3000) {
                    lastTickTime = now;
                    return;
                }
                activeMillis += elapsed;
                lastTickTime = now;
                tickCount++;
                // Counted ticks 2, 4, 6 and so on start a save, so the prefs write runs on every
                // other counted tick.
                if (tickCount % 2 == 0) {
                    AsyncKt.doAsync(this, null, Reporter.REPORTER);
                    return;
                }
                return;
            }
            return;
        }
        lastTickTime = now;
    }

    public static final class Reporter extends Lambda implements Function1 {

        public static final Reporter REPORTER = new Reporter();

        public Reporter() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            report((AnkoAsyncContext) arg);
            return Unit.INSTANCE;
        }

        public final void report(@NotNull AnkoAsyncContext<ActiveTimeTracker> asyncContext) {
            // Runs on the doAsync worker and stores whatever total the singleton holds at that
            // moment.
            AppPrefs.INSTANCE.setVideoTotalPlayTime(ActiveTimeTracker.INSTANCE.getActiveMillis());
        }
    }
}
