/*
 * Describes the MediaEpisodeRecord entity to ObjectBox: entity id 3, three properties, the id
 * getter and the cursor factory. MyObjectBox registers __INSTANCE with the store builder.
 * MediaEpisodeRecordCursor reads the mediaId and episodePosition ids from the static Property
 * fields, and queries can refer to them.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "MediaEpisodeRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class MediaEpisodeRecord_ implements EntityInfo<MediaEpisodeRecord> {

    public static final Class<MediaEpisodeRecord> __ENTITY_CLASS = MediaEpisodeRecord.class;
    public static final String __DB_NAME = "MediaEpisodeRecord";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "MediaEpisodeRecord";
    public static final CursorFactory<MediaEpisodeRecord> __CURSOR_FACTORY = new MediaEpisodeRecordCursor.Factory();
    @Internal
    static final MediaEpisodeRecordIdGetter __ID_GETTER = new MediaEpisodeRecordIdGetter();
    /**
     * Must come before the Property fields, which pass it to their constructors while static
     * fields initialize in source order.
     */
    public final static MediaEpisodeRecord_ __INSTANCE = new MediaEpisodeRecord_();
    public final static Property<MediaEpisodeRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<MediaEpisodeRecord> mediaId = new Property<>(__INSTANCE, 1, 2, String.class, "mediaId");
    /**
     * Declared as int.class. Its model property id 3 must equal the id given to episodePosition in
     * MyObjectBox, and its ordinal 2 is its index in __ALL_PROPERTIES.
     */
    public final static Property<MediaEpisodeRecord> episodePosition = new Property<>(__INSTANCE, 2, 3, int.class, "episodePosition");

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final static Property<MediaEpisodeRecord>[] __ALL_PROPERTIES = new Property[] {
            id,
            mediaId,
            episodePosition
    };
    public final static Property<MediaEpisodeRecord> __ID_PROPERTY = __INSTANCE.id;

    @Override
    public Class<MediaEpisodeRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<MediaEpisodeRecord>[] getAllProperties() {
        // Returns the shared static array itself, not a copy, so a caller that writes into it
        // changes what every later call sees.
        return (Property<MediaEpisodeRecord>[]) __ALL_PROPERTIES;
    }

    @Override
    public Property<MediaEpisodeRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<MediaEpisodeRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MediaEpisodeRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    public static final class MediaEpisodeRecordIdGetter implements IdGetter<MediaEpisodeRecord> {
        /**
         * Reads the id from the entity. MediaEpisodeRecordCursor.put stores the assigned id with
         * setId, so after a put this returns that id.
         */
        public long getId(MediaEpisodeRecord object) {
            return object.getId();
        }
    }

}
