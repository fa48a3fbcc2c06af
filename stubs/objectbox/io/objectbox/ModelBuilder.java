/* Stand-in for ObjectBox (io.objectbox:objectbox-java), built only where its native library is not
 * served (Linux on Arm; see pom.xml profile objectbox-standin). A small in-memory object store:
 * objects are kept per store directory for the life of the JVM. Only the members the app calls. */
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Collects the model the generated MyObjectBox describes. The stand-in keeps only what it checks:
 * which properties are unique. build() gives one line per unique property, "Entity property".
 */
public class ModelBuilder {
    private final StringBuilder uniques = new StringBuilder();

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public byte[] build() {
        return uniques.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String property, int type) {
            return new PropertyBuilder(name, property);
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        private final String entity;
        private final String property;

        PropertyBuilder(String entity, String property) {
            this.entity = entity;
            this.property = property;
        }

        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            if ((flags & io.objectbox.model.PropertyFlags.UNIQUE) != 0) {
                uniques.append(entity).append(' ').append(property).append('\n');
            }
            return this;
        }
    }
}
