/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.query;

import io.objectbox.Property;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** The values of one property over a query's results. */
public class PropertyQuery<T> {
    private final Query<T> query;
    private final Property<T> property;
    private boolean distinct;

    PropertyQuery(Query<T> query, Property<T> property) {
        this.query = query;
        this.property = property;
    }

    public PropertyQuery<T> distinct() {
        distinct = true;
        return this;
    }

    /** The non-null string values, each once if distinct() was asked. */
    public String[] findStrings() {
        List<String> values = new ArrayList<>();
        for (T object : query.find()) {
            Object value = property.valueOf(object);
            if (value != null) values.add((String) value);
        }
        return (distinct ? new ArrayList<>(new LinkedHashSet<>(values)) : values).toArray(new String[0]);
    }
}
