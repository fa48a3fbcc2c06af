/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.converter;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stores a string map as bytes: key and value after each other, each ended by a zero char. */
public class StringMapConverter {
    public byte[] convertToDatabaseValue(Map<String, String> map) {
        if (map == null) return null;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            text.append(entry.getKey()).append('\0').append(entry.getValue()).append('\0');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Map<String, String> convertToEntityProperty(byte[] bytes) {
        if (bytes == null) return null;
        Map<String, String> map = new LinkedHashMap<>();
        String[] parts = new String(bytes, StandardCharsets.UTF_8).split("\0", -1);
        for (int i = 0; i + 1 < parts.length; i += 2) map.put(parts[i], parts[i + 1]);
        return map;
    }
}
