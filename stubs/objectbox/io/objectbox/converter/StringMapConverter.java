/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox.converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Stores a Map of strings as bytes (a count, then each key and value) and reads it back. */
public class StringMapConverter {
    public byte[] convertToDatabaseValue(Map<String, String> map) {
        if (map == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(map.size());
            for (Map.Entry<String, String> e : map.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(e.getValue());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, String> convertToEntityProperty(byte[] data) {
        if (data == null) return null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int n = in.readInt();
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < n; i++) map.put(in.readUTF(), in.readUTF());
            return map;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
