/*
 * Describes the HistoryRecord entity to ObjectBox: its class, its names, entity id 11, its four
 * properties, and the id getter and cursor factory the store uses. MyObjectBox registers
 * __INSTANCE with the store builder. HistoryRecordCursor reads property ids from the static
 * Property fields, and queries can refer to those same fields.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HistoryRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HistoryRecord_ implements EntityInfo<HistoryRecord> {

    public static final Class<HistoryRecord> __ENTITY_CLASS = HistoryRecord.class;
    public static final String __DB_NAME = "HistoryRecord";
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "HistoryRecord";
    public static final CursorFactory<HistoryRecord> __CURSOR_FACTORY = new HistoryRecordCursor.Factory();
    @Internal
    static final HistoryRecordIdGetter __ID_GETTER = new HistoryRecordIdGetter();
    /**
     * __INSTANCE must be created before the Property fields below, because each one passes it to
     * its constructor. Static fields initialize in source order, so moving this line lower would
     * hand them null.
     */
    public final static HistoryRecord_ __INSTANCE = new HistoryRecord_();
    /**
     * The arguments are the entity, the ordinal in __ALL_PROPERTIES, the model property id, the
     * Java type and the name; the trailing true and name mark this as the id property. Property
     * ids 1 to 4 must match those set for HistoryRecord in MyObjectBox, and HistoryRecordCursor
     * copies them at class load.
     */
    public final static Property<HistoryRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<HistoryRecord> type = new Property<>(__INSTANCE, 1, 2, String.class, "type");
    public final static Property<HistoryRecord> data = new Property<>(__INSTANCE, 2, 3, String.class, "data");
    public final static Property<HistoryRecord> time = new Property<>(__INSTANCE, 3, 4, long.class, "time");

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final static Property<HistoryRecord>[] __ALL_PROPERTIES = new Property[] {
            id,
            type,
            data,
            time
    };
    public final static Property<HistoryRecord> __ID_PROPERTY = __INSTANCE.id;

    @Override
    public Class<HistoryRecord> getEntityClass() {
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
    public Property<HistoryRecord>[] getAllProperties() {
        return (Property<HistoryRecord>[]) __ALL_PROPERTIES;
    }

    @Override
    public Property<HistoryRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<HistoryRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HistoryRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    public static final class HistoryRecordIdGetter implements IdGetter<HistoryRecord> {
        public long getId(HistoryRecord object) {
            return object.getId();
        }
    }

}
