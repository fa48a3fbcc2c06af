/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.query;

/**
 * A condition on one object; conditions combine with and/or. An abstract class rather than a
 * one-method interface, so that Kotlin takes no lambda for one: box.query { ... } must reach the
 * kotlin query extension, not Box.query(QueryCondition).
 */
public abstract class QueryCondition<T> {
    public abstract boolean test(T object);

    public static <T> QueryCondition<T> of(java.util.function.Predicate<T> test) {
        return new QueryCondition<T>() {
            @Override
            public boolean test(T object) {
                return test.test(object);
            }
        };
    }

    public QueryCondition<T> and(QueryCondition<T> other) {
        return of(o -> test(o) && other.test(o));
    }

    public QueryCondition<T> or(QueryCondition<T> other) {
        return of(o -> test(o) || other.test(o));
    }
}
