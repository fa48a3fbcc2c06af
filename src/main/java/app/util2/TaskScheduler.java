/*
 * Static wrappers around one shared scheduled pool with 8 core threads made by NamedThreadFactory.
 * Every delay and interval is in milliseconds.
 */
package app.util2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    /**
     * Public and mutable, so replacing it changes the pool for every caller.
     */
    public static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(8, new NamedThreadFactory());
    public static ScheduledFuture scheduleRepeating(Runnable runnable, long delay, long interval) {
        // At a fixed rate, each run is timed from the start of the previous one. If the runnable
        // throws, later runs are suppressed.
        return executor.scheduleAtFixedRate(
                runnable, delay, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task once on the scheduler thread after delay milliseconds.
     */
    public static ScheduledFuture schedule(Runnable runnable, long delay) {
        return executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static boolean cancel(ScheduledFuture future, boolean mayInterruptIfRunning) {
        // Returns false if the task has already finished or been cancelled.
        return future.cancel(mayInterruptIfRunning);
    }
}
