/*
 * Describes the VideoPlayRecord entity to ObjectBox: names, entity id 5, one Property per field,
 * the id property and getter, and the factory for VideoPlayRecordCursor. Everything is static and
 * created at class load, and the EntityInfo methods only return those fields.
 * VideoPlayRecordCursor derives its slot ids from each Property's id, so edits here must match its
 * put.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity VideoPlayRecord. Can be used for QueryBuilder and for referencing DB names.
 */
public final class VideoPlayRecord_ implements EntityInfo<VideoPlayRecord> {

    public final static String __DB_NAME = "VideoPlayRecord";

    /**
     * Entity model id; the other two entity infos use 4 and 6.
     */
    public final static int __ENTITY_ID = 5;

    public final static String __ENTITY_NAME = "VideoPlayRecord";

    public final static Class<VideoPlayRecord> __ENTITY_CLASS = VideoPlayRecord.class;

    /**
     * Given to ObjectBox via getCursorFactory to build a VideoPlayRecordCursor in a transaction.
     */
    public final static CursorFactory<VideoPlayRecord> __CURSOR_FACTORY = new VideoPlayRecordCursor.Factory();
    /**
     * Package-private so VideoPlayRecordCursor can read it into ID_GETTER.
     */
    @Internal
    final static VideoPlayRecordIdGetter __ID_GETTER = new VideoPlayRecordIdGetter();

    /**
     * Must precede the Property fields, which take it as owner; static initialisers run in the
     * order written.
     */
    public final static VideoPlayRecord_ __INSTANCE = new VideoPlayRecord_();

    /**
     * Owner, ordinal 0, model id 1, long type, name, true as the id flag, and database name.
     */
    public final static Property<VideoPlayRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");

    public final static Property<VideoPlayRecord> videoUrl = new Property<>(__INSTANCE, 1, 2, String.class, "videoUrl");

    public final static Property<VideoPlayRecord> currentTime = new Property<>(__INSTANCE, 2, 3, long.class, "currentTime");

    /**
     * Ordinal 3 but model id 7, so the ordinal and the model id differ here while they match for
     * duration, videoWidth and videoHeight; lookups by id must use 7.
     */
    public final static Property<VideoPlayRecord> videoAutoSegmentInfoJson = new Property<>(__INSTANCE, 3, 7, String.class, "videoAutoSegmentInfoJson");

    public final static Property<VideoPlayRecord> duration = new Property<>(__INSTANCE, 4, 4, long.class, "duration");

    /**
     * Declared int, yet VideoPlayRecordCursor.put hands it to a long slot, while videoHeight below
     * goes to an int slot.
     */
    public final static Property<VideoPlayRecord> videoWidth = new Property<>(__INSTANCE, 5, 5, int.class, "videoWidth");

    public final static Property<VideoPlayRecord> videoHeight = new Property<>(__INSTANCE, 6, 6, int.class, "videoHeight");

    /**
     * Listed by ordinal 0 to 6, not by model id, which is why videoAutoSegmentInfoJson (id 7) sits
     * fourth.
     */
    @SuppressWarnings("unchecked")
    public final static Property<VideoPlayRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            videoUrl,
            currentTime,
            videoAutoSegmentInfoJson,
            duration,
            videoWidth,
            videoHeight
    };

    /**
     * Same object as id, returned by getIdProperty.
     */
    public final static Property<VideoPlayRecord> __ID_PROPERTY = id;

    @Override
    public Property<VideoPlayRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VideoPlayRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<VideoPlayRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VideoPlayRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VideoPlayRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the entity's own id; the cursor calls it through ID_GETTER.
     */
    @Internal
    public static final class VideoPlayRecordIdGetter implements IdGetter<VideoPlayRecord> {
        @Override
        public long getId(VideoPlayRecord object) {
            return object.getId();
        }
    }
}
