/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final List<String> uniques = new ArrayList<>();
    final List<EntityInfo<?>> entities = new ArrayList<>();
    private File filesDir;
    private File baseDirectory;
    private File directory;
    private String name = "objectbox";

    public BoxStoreBuilder(byte[] model) {
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) uniques.add(line);
        }
    }

    public void entity(EntityInfo<?> info) {
        entities.add(info);
    }

    public BoxStoreBuilder androidContext(Object context) {
        filesDir = ((Context) context).getFilesDir();
        return this;
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStoreBuilder baseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        this.directory = directory;
        return this;
    }

    /** The store's folder: directory, else baseDirectory/name, else files/objectbox/name. */
    public BoxStore build() {
        File dir = directory;
        if (dir == null) {
            File base = baseDirectory != null ? baseDirectory
                    : filesDir != null ? new File(filesDir, "objectbox") : new File("objectbox");
            dir = new File(base, name);
        }
        dir.mkdirs();
        return new BoxStore(this, dir);
    }
}
