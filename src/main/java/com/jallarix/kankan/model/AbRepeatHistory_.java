/*
 * Describes the AbRepeatHistory entity to ObjectBox: its names, entity id 10, its Java class, five
 * properties keyed by id, and the id getter and cursor factory. Each property's ordinal is one
 * less than its property id; for example, videoThumb has ordinal 4 and id 5. The getter methods
 * return the same values as the static constants.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AbRepeatHistory_ implements EntityInfo<AbRepeatHistory> {

    public static final String __DB_NAME = "AbRepeatHistory";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "AbRepeatHistory";

    public static final Class<AbRepeatHistory> __ENTITY_CLASS = AbRepeatHistory.class;

    /**
     * This is created before the Property fields, each of which takes it as its owning entity
     * during static initialization.
     */
    public static final AbRepeatHistory_ __INSTANCE = new AbRepeatHistory_();
    /**
     * The trailing true and "id" mark this as the primary-key property, with database name id.
     */
    public static final Property<AbRepeatHistory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<AbRepeatHistory> videoId = new Property<>(__INSTANCE, 1, 2, String.class, "videoId");

    public static final Property<AbRepeatHistory> startTime = new Property<>(__INSTANCE, 2, 3, long.class, "startTime");

    public static final Property<AbRepeatHistory> endTime = new Property<>(__INSTANCE, 3, 4, long.class, "endTime");

    /**
     * This byte[] property is written through the byte-array slot of the cursor's put call.
     */
    public static final Property<AbRepeatHistory> videoThumb = new Property<>(__INSTANCE, 4, 5, byte[].class, "videoThumb");

    /**
     * The order follows the ordinals 0 to 4.
     */
    public static final Property<AbRepeatHistory>[] __ALL_PROPERTIES = new Property[]{
            id,
            videoId,
            startTime,
            endTime,
            videoThumb
    };

    public static final Property<AbRepeatHistory> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "AbRepeatHistory";
    }

    @Override
    public int getEntityId() {
        return 10;
    }

    @Override
    public Class<AbRepeatHistory> getEntityClass() {
        return AbRepeatHistory.class;
    }

    @Override
    public String getDbName() {
        return "AbRepeatHistory";
    }

    @Override
    public Property<AbRepeatHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AbRepeatHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AbRepeatHistory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AbRepeatHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * AbRepeatHistoryCursor.getId delegates here, which reads the id from the entity.
     */
    @Internal
    public static final class AbRepeatHistoryIdGetter implements IdGetter<AbRepeatHistory> {
        @Override
        public long getId(AbRepeatHistory object) {
            return object.getId();
        }
    }

    @Internal
    static final AbRepeatHistoryIdGetter __ID_GETTER = new AbRepeatHistoryIdGetter();

    /**
     * ObjectBox calls this factory to obtain an AbRepeatHistoryCursor for a transaction.
     */
    public static final CursorFactory<AbRepeatHistory> __CURSOR_FACTORY = new AbRepeatHistoryCursor.Factory();
}
