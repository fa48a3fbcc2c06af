/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** One property's values over a query's results; null values are left out, as ObjectBox does. */
public class PropertyQuery {
    private final List<Object> values;
    private boolean distinct;

    PropertyQuery(List<Object> values) {
        this.values = values;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    public String[] findStrings() {
        java.util.Collection<String> out = distinct ? new LinkedHashSet<>() : new ArrayList<>();
        for (Object v : values) if (v != null) out.add((String) v);
        return out.toArray(new String[0]);
    }
}
