/*
 * Creates non-daemon, normal-priority threads named pool-N-thread-M. N comes from a counter shared
 * by every factory instance and M from a per-factory counter. Each thread gets an
 * uncaught-exception handler that prints the stack trace.
 */
package app.util2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class NamedThreadFactory implements ThreadFactory {
    @NotNull
    public static final AtomicInteger POOL_SEQUENCE = new AtomicInteger(1);
    @NotNull
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    @NotNull
    public final ThreadGroup group;
    @NotNull
    public final String namePrefix;

    {
        SecurityManager securityManager = System.getSecurityManager();
        ThreadGroup group;
        if (securityManager != null) {
            group = securityManager.getThreadGroup();
        } else {
            group = Thread.currentThread().getThreadGroup();
        }

        this.group = group;
        // Taken once per factory at construction, so the first factory is pool-1 and the second is
        // pool-2.
        namePrefix = "pool-" + POOL_SEQUENCE.getAndIncrement() + "-thread-";
    }

    public static final void reportUncaught(final NamedThreadFactory factory, Thread t, Throwable e) {
        new StringBuilder().append("Running task appeared exception! Thread [")
                .append(t.getName()).append("], because [")
                .append(e.getMessage()).append(']');
        e.printStackTrace();
    }

    @Override
    @NotNull
    public Thread newThread(@NotNull Runnable r) {
        // Stack size 0 leaves the choice to the VM. Numbering starts at 1, so a first factory's
        // first thread is pool-1-thread-1.
        Thread thread = new Thread(this.group, r, namePrefix + this.threadNumber.getAndIncrement(), 0L);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        // A new thread inherits the creating thread's priority and daemon status; 5 is
        // Thread.NORM_PRIORITY, so both are reset here.
        if (thread.getPriority() != 5) {
            thread.setPriority(5);
        }

        NamedThreadFactory factory = this;
        thread.setUncaughtExceptionHandler((t, e) -> reportUncaught(factory, t, e));
        return thread;
    }

    public static final class DefaultMarker {

    }
}
