/*
 * Describes the RecentlyWatchRecord entity to ObjectBox: its names, entity id 4, the Property
 * objects used in queries, the id property, the id getter, and the factory that builds
 * RecentlyWatchRecordCursor. Every field is static and set when the class loads, and each
 * EntityInfo method simply returns one of those fields. RecentlyWatchRecordCursor reads the
 * Property ids from here, so a change to a Property's id must be matched by the slots used in its
 * put.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity RecentlyWatchRecord. Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecentlyWatchRecord_ implements EntityInfo<RecentlyWatchRecord> {

    public final static String __DB_NAME = "RecentlyWatchRecord";

    /**
     * Model id of this entity type; VideoPlayRecord_ uses 5 and SpeechScore_ 6, so each of the
     * three entities has its own number.
     */
    public final static int __ENTITY_ID = 4;

    public final static String __ENTITY_NAME = "RecentlyWatchRecord";

    public final static Class<RecentlyWatchRecord> __ENTITY_CLASS = RecentlyWatchRecord.class;

    /**
     * Handed to ObjectBox through getCursorFactory, which is how a transaction obtains a
     * RecentlyWatchRecordCursor.
     */
    public final static CursorFactory<RecentlyWatchRecord> __CURSOR_FACTORY = new RecentlyWatchRecordCursor.Factory();
    /**
     * Package-private so RecentlyWatchRecordCursor can read it directly into its ID_GETTER field.
     */
    @Internal
    final static RecentlyWatchRecordIdGetter __ID_GETTER = new RecentlyWatchRecordIdGetter();

    /**
     * Must be created before the Property fields below, because each Property takes it as its
     * owner; static initialisers run in text order, so moving this line below them would pass
     * null.
     */
    public final static RecentlyWatchRecord_ __INSTANCE = new RecentlyWatchRecord_();

    /**
     * Arguments are owner, ordinal, model id, Java type, field name, then true to mark the id
     * property, and its database name. Here the ordinal is 0 and the model id is 1.
     */
    public final static Property<RecentlyWatchRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");

    public final static Property<RecentlyWatchRecord> mediaId = new Property<>(__INSTANCE, 1, 2, String.class, "mediaId");

    public final static Property<RecentlyWatchRecord> mediaTitle = new Property<>(__INSTANCE, 2, 3, String.class, "mediaTitle");

    public final static Property<RecentlyWatchRecord> videoCover = new Property<>(__INSTANCE, 3, 4, String.class, "videoCover");

    /**
     * type and episodePosition are int and go through the int slots of
     * RecentlyWatchRecordCursor.put, while watchTime, videoPlayTime and videoDuration below go
     * through its long slots.
     */
    public final static Property<RecentlyWatchRecord> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    public final static Property<RecentlyWatchRecord> typeInfo = new Property<>(__INSTANCE, 5, 6, String.class, "typeInfo");

    public final static Property<RecentlyWatchRecord> episodePosition = new Property<>(__INSTANCE, 6, 7, int.class, "episodePosition");

    public final static Property<RecentlyWatchRecord> watchTime = new Property<>(__INSTANCE, 7, 8, long.class, "watchTime");

    public final static Property<RecentlyWatchRecord> videoPlayTime = new Property<>(__INSTANCE, 8, 9, long.class, "videoPlayTime");

    public final static Property<RecentlyWatchRecord> videoDuration = new Property<>(__INSTANCE, 9, 10, long.class, "videoDuration");

    /**
     * Listed in ordinal order 0 through 9, matching the second argument of each Property above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecentlyWatchRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            mediaId,
            mediaTitle,
            videoCover,
            type,
            typeInfo,
            episodePosition,
            watchTime,
            videoPlayTime,
            videoDuration
    };

    /**
     * Same object as id, returned by getIdProperty.
     */
    public final static Property<RecentlyWatchRecord> __ID_PROPERTY = id;

    @Override
    public Property<RecentlyWatchRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecentlyWatchRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecentlyWatchRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentlyWatchRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<RecentlyWatchRecord> getEntityClass() {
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
     * Reads the id straight from the entity; the cursor calls it through ID_GETTER in getId.
     */
    @Internal
    public static final class RecentlyWatchRecordIdGetter implements IdGetter<RecentlyWatchRecord> {
        @Override
        public long getId(RecentlyWatchRecord object) {
            return object.getId();
        }
    }
    
}
