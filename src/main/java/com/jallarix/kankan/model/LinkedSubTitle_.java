/*
 * Describes the LinkedSubTitle entity to ObjectBox: entity id 2, four properties, the id getter
 * and the cursor factory. MyObjectBox registers __INSTANCE with the store builder.
 * LinkedSubTitleCursor reads the property ids from the static Property fields, and queries can use
 * those fields as references.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LinkedSubTitle". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LinkedSubTitle_ implements EntityInfo<LinkedSubTitle> {

    public static final Class<LinkedSubTitle> __ENTITY_CLASS = LinkedSubTitle.class;
    public static final String __DB_NAME = "LinkedSubTitle";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "LinkedSubTitle";
    public static final CursorFactory<LinkedSubTitle> __CURSOR_FACTORY = new LinkedSubTitleCursor.Factory();
    @Internal
    static final LinkedSubTitleIdGetter __ID_GETTER = new LinkedSubTitleIdGetter();
    /**
     * Declared before the Property fields because their constructors take it, and static fields
     * initialize from top to bottom.
     */
    public final static LinkedSubTitle_ __INSTANCE = new LinkedSubTitle_();
    public final static Property<LinkedSubTitle> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<LinkedSubTitle> videoUri = new Property<>(__INSTANCE, 1, 2, String.class, "videoUri");
    /**
     * Ordinal and model id differ here. videoThirdId is third in __ALL_PROPERTIES (ordinal 2) but
     * carries property id 4, while subTitleUri has ordinal 3 and id 3. Ids must match the model in
     * MyObjectBox, and ordinals must match positions in the array.
     */
    public final static Property<LinkedSubTitle> videoThirdId = new Property<>(__INSTANCE, 2, 4, String.class, "videoThirdId");
    public final static Property<LinkedSubTitle> subTitleUri = new Property<>(__INSTANCE, 3, 3, String.class, "subTitleUri");

    @SuppressWarnings("unchecked")
    public final static Property<LinkedSubTitle>[] __ALL_PROPERTIES = new Property[]{
            id,
            videoUri,
            videoThirdId,
            subTitleUri
    };
    public final static Property<LinkedSubTitle> __ID_PROPERTY = __INSTANCE.id;

    @Override
    public Class<LinkedSubTitle> getEntityClass() {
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
    public Property<LinkedSubTitle>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LinkedSubTitle> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<LinkedSubTitle> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LinkedSubTitle> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Used by LinkedSubTitleCursor.getId. It returns the value that put last stored with setId, or
     * whatever the entity held before its first put.
     */
    @Internal
    public static final class LinkedSubTitleIdGetter implements IdGetter<LinkedSubTitle> {
        @Override
        public long getId(LinkedSubTitle object) {
            return object.getId();
        }
    }
}
