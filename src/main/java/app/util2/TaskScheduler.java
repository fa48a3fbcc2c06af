package app.util2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    public static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(8, new TaskThreadFactory());
    /**
     * delay and interval are in milliseconds. A run longer than interval delays the next one
     * instead of overlapping it.
     */
    public static ScheduledFuture scheduleRepeating(Runnable runnable, long delay, long interval) {
        return executor.scheduleAtFixedRate(
                runnable, delay, interval, TimeUnit.MILLISECONDS);
    }
}
