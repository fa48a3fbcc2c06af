/*
 * Hands out sequence numbers from 1 to 10000 under a lock, then wraps back to 1.
 */
package app.core;

public final class SequenceCounter {
    public static final SequenceCounter INSTANCE = new SequenceCounter();

    public static int counter;

    private SequenceCounter() {
    }

    public final synchronized int next() {
        int value = ++counter;
        // Reaching 10001 resets the counter, so that call returns 1.
        if (value > 10000) {
            counter = 1;
        }
        return counter;
    }
}
