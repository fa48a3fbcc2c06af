/*
 * Supplies shared, stateless functional objects that reactive code can pass around instead of
 * lambdas. The no-op Runnable, Action and Consumer singletons are built once in the static
 * initializer and reused. The two Throwable consumers hand errors to the global RxJava error hook:
 * one passes the error unchanged and the other wraps it first. castEmptyConsumer hands out the
 * single empty consumer under any element type, and just builds a fresh constant supplier for each
 * call.
 */
package app.functions;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Comparator;
import java.util.concurrent.Callable;

public final class Functions {
    /**
     * These four fields are assigned exactly once, in the static block below, so every caller
     * shares the same instances.
     */
    public static final Runnable EMPTY_RUNNABLE;
    public static final Action EMPTY_ACTION;
    public static final Consumer<Object> EMPTY_CONSUMER;
    public static final Consumer<Throwable> ERROR_CONSUMER;

    static {
        new IdentityFunction();
        EMPTY_RUNNABLE = new EmptyRunnable();
        EMPTY_ACTION = new EmptyAction();
        EMPTY_CONSUMER = new EmptyConsumer();
        new ThrowingConsumer();
        ERROR_CONSUMER = new ErrorWrapConsumer();

        new EmptyMarker();
        new EmptyPlaceholder();
        new EmptyStub();

        new NullCallable();
        new NaturalComparator();
        new MaxRequester();
    }

    public static final class IdentityFunction implements Function<Object, Object> {

        @Override
        public Object apply(Object t) {
            return t;
        }

        @Override
        public String toString() {
            return "IdentityFunction";
        }
    }

    /**
     * Returns the same stored value from both call() and apply(), ignoring apply's argument. A
     * null value is allowed and is then returned from both methods.
     */
    public static final class ConstantCallable<T, U> implements Callable<U>, Function<T, U> {

        public final U value;

        public ConstantCallable(U value) {
            this.value = value;
        }

        @Override
        public U apply(T t) {
            return value;
        }

        @Override
        public U call() {
            return value;
        }
    }

    public static final class EmptyRunnable implements Runnable {
        @Override public void run() { }

        @Override
        public String toString() {
            return "EmptyRunnable";
        }
    }

    public static final class EmptyAction implements Action {
        @Override public void run() { }

        @Override
        public String toString() {
            return "EmptyAction";
        }
    }

    public static final class EmptyConsumer implements Consumer<Object> {
        @Override public void accept(Object v) { }

        @Override
        public String toString() {
            return "EmptyConsumer";
        }
    }

    public static final class ThrowingConsumer implements Consumer<Throwable> {
        /**
         * Forwards the throwable unchanged to the global RxJava error handler, with no wrapping.
         */
        @Override public void accept(Throwable source) {
            RxJavaPlugins.onError(source);
        }
    }

    public static final class ErrorWrapConsumer implements Consumer<Throwable> {
        @Override public void accept(Throwable source) {
            // Unlike ThrowingConsumer, wraps the error before reporting, so reporters see
            // OnErrorNotImplementedException rather than the raw throwable.
            RxJavaPlugins.onError(new OnErrorNotImplementedException(source));
        }
    }

    public static final class EmptyStub {
    }

    public static final class EmptyPlaceholder {
    }

    public static final class EmptyMarker {
    }

    public static final class NullCallable implements Callable<Object> {
        @Override
        public Object call() {
            // Returns null on every call.
            return null;
        }
    }

    public static final class NaturalComparator implements Comparator<Object> {
        @Override
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public int compare(Object a, Object b) {
            // The result sign follows a.compareTo(b). A first argument that is not Comparable
            // fails with ClassCastException, and a null first argument fails with
            // NullPointerException.
            return ((Comparable)a).compareTo(b);
        }
    }

    public static final class MaxRequester implements Consumer<Subscription> {
        @Override
        public void accept(Subscription s) {
            // Requesting Long.MAX_VALUE is the Reactive Streams way to signal unbounded demand, so
            // the upstream may emit without waiting for further requests.
            s.request(Long.MAX_VALUE);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> castEmptyConsumer() {
        // The unchecked cast is harmless because EmptyConsumer.accept ignores its argument, so one
        // shared instance serves every element type.
        return (Consumer<T>)EMPTY_CONSUMER;
    }

    /**
     * Create a Callable constant-supplier that returns the given value.
     * @param value the value to return
     * @param <T> the value type and output type
     * @return the new Callable instance
     */
    public static <T> Callable<T> just(final T value) {
        // Each call allocates a new ConstantCallable. just(null) yields a callable whose call()
        // returns null.
        return new ConstantCallable<>(value);
    }
}
