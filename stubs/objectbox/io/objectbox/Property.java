/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox;

import io.objectbox.query.QueryBuilder.StringOrder;
import io.objectbox.query.QueryCondition;

import java.lang.reflect.Field;
import java.util.Objects;

/** One persisted property of an entity; also makes the query conditions on it. */
public class Property<ENTITY> {
    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final String dbName;
    private Field field;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName,
                    Class<?> converterClass, Class<?> customType) {
        this(entity, ordinal, id, type, name, isId, dbName);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.dbName = dbName;
    }

    /** The entity's field of this name, in its class or a superclass. */
    Field field() {
        // Values come from the Java field named like the property, found by reflection up the
        // class chain and cached on first use, so a property with no such field throws
        // IllegalStateException here, while ObjectBox reads the stored values natively.
        if (field == null) {
            for (Class<?> c = entity.getEntityClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return field = f;
                } catch (NoSuchFieldException ignored) {
                }
            }
            throw new IllegalStateException("No field " + name + " in " + entity.getEntityClass());
        }
        return field;
    }

    public Object valueOf(ENTITY object) {
        try {
            return field().get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers, booleans (1/0) and dates as a long, for numeric conditions. */
    public static Long asLong(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof java.util.Date) return ((java.util.Date) value).getTime();
        return null;
    }

    private static boolean sameText(Object value, String text, StringOrder order) {
        if (!(value instanceof String)) return false;
        return order == StringOrder.CASE_SENSITIVE ? value.equals(text) : ((String) value).equalsIgnoreCase(text);
    }

    private QueryCondition<ENTITY> numeric(java.util.function.LongPredicate test) {
        return QueryCondition.of(o -> {
            Long v = asLong(valueOf(o));
            return v != null && test.test(v);
        });
    }

    public QueryCondition<ENTITY> equal(String value) {
        return equal(value, StringOrder.CASE_SENSITIVE);
    }

    public QueryCondition<ENTITY> equal(String value, StringOrder order) {
        return QueryCondition.of(o -> sameText(valueOf(o), value, order));
    }

    public QueryCondition<ENTITY> equal(long value) {
        return numeric(v -> v == value);
    }

    public QueryCondition<ENTITY> equal(boolean value) {
        return equal(value ? 1L : 0L);
    }

    public QueryCondition<ENTITY> notEqual(String value) {
        return notEqual(value, StringOrder.CASE_SENSITIVE);
    }

    public QueryCondition<ENTITY> notEqual(String value, StringOrder order) {
        return QueryCondition.of(o -> valueOf(o) != null && !sameText(valueOf(o), value, order));
    }

    public QueryCondition<ENTITY> notEqual(long value) {
        return numeric(v -> v != value);
    }

    public QueryCondition<ENTITY> greater(long value) {
        return numeric(v -> v > value);
    }

    public QueryCondition<ENTITY> greaterOrEqual(long value) {
        return numeric(v -> v >= value);
    }

    public QueryCondition<ENTITY> less(long value) {
        return numeric(v -> v < value);
    }

    public QueryCondition<ENTITY> lessOrEqual(long value) {
        return numeric(v -> v <= value);
    }

    public QueryCondition<ENTITY> contains(String value) {
        return contains(value, StringOrder.CASE_SENSITIVE);
    }

    public QueryCondition<ENTITY> contains(String value, StringOrder order) {
        return QueryCondition.of(o -> valueOf(o) instanceof String && (order == StringOrder.CASE_SENSITIVE
                ? ((String) valueOf(o)).contains(value)
                : ((String) valueOf(o)).toLowerCase().contains(value.toLowerCase())));
    }

    public QueryCondition<ENTITY> startsWith(String value) {
        return startsWith(value, StringOrder.CASE_SENSITIVE);
    }

    public QueryCondition<ENTITY> startsWith(String value, StringOrder order) {
        return QueryCondition.of(o -> valueOf(o) instanceof String
                && ((String) valueOf(o)).regionMatches(order != StringOrder.CASE_SENSITIVE, 0, value, 0, value.length()));
    }

    public QueryCondition<ENTITY> isNull() {
        return QueryCondition.of(o -> valueOf(o) == null);
    }

    public QueryCondition<ENTITY> notNull() {
        return QueryCondition.of(o -> valueOf(o) != null);
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (" + Objects.toString(type) + ")";
    }
}
