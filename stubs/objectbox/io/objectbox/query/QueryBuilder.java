/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Conditions added one after another must all hold; or() joins the condition before it and the
 * one after it instead.
 */
public class QueryBuilder<T> {
    public enum StringOrder { CASE_INSENSITIVE, CASE_SENSITIVE }

    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;

    private final Box<T> box;
    private final List<QueryCondition<T>> conditions = new ArrayList<>();
    private Comparator<T> order;
    private boolean orNext;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> apply(QueryCondition<T> condition) {
        // An or() with no earlier condition is ignored in this stub and the condition is just
        // added, whereas ObjectBox throws IllegalStateException when an operator has no previous
        // condition.
        if (orNext && !conditions.isEmpty()) {
            int last = conditions.size() - 1;
            conditions.set(last, conditions.get(last).or(condition));
        } else {
            conditions.add(condition);
        }
        orNext = false;
        return this;
    }

    public QueryBuilder<T> and() {
        orNext = false;
        return this;
    }

    public QueryBuilder<T> or() {
        orNext = true;
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return apply(property.equal(value, order));
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return apply(property.equal(value));
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return apply(property.equal(value));
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value, StringOrder order) {
        return apply(property.notEqual(value, order));
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return apply(property.notEqual(value));
    }

    public QueryBuilder<T> contains(Property<T> property, String value, StringOrder order) {
        return apply(property.contains(value, order));
    }

    public QueryBuilder<T> startsWith(Property<T> property, String value, StringOrder order) {
        return apply(property.startsWith(value, order));
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return apply(property.greater(value));
    }

    public QueryBuilder<T> greaterOrEqual(Property<T> property, long value) {
        return apply(property.greaterOrEqual(value));
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return apply(property.less(value));
    }

    public QueryBuilder<T> lessOrEqual(Property<T> property, long value) {
        return apply(property.lessOrEqual(value));
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        return apply(property.isNull());
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return apply(property.notNull());
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    /** Sorts by property (then by any earlier order); strings ignore case unless CASE_SENSITIVE. */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<T> next = (a, b) -> compare(property.valueOf(a), property.valueOf(b), (flags & CASE_SENSITIVE) != 0);
        if ((flags & DESCENDING) != 0) next = next.reversed();
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    private static int compare(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String) {
            return caseSensitive ? ((String) a).compareTo((String) b) : ((String) a).compareToIgnoreCase((String) b);
        }
        Long x = Property.asLong(a);
        Long y = Property.asLong(b);
        return x != null && y != null ? Long.compare(x, y) : 0;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }
}
