/*
 * Describes DownloadInfo to ObjectBox: its names, entity id 1, its Java class, twelve properties
 * keyed by id, and the id getter and cursor factory. Each Property carries two numbers. Its
 * ordinal fixes its position in __ALL_PROPERTIES, and its separate property id is what
 * DownloadInfoCursor writes under. The getter methods return the same values as the static
 * constants.
 */
package com.jallarix.kankan.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DownloadInfo_ implements EntityInfo<DownloadInfo> {

    public static final String __DB_NAME = "DownloadInfo";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DownloadInfo";

    public static final Class<DownloadInfo> __ENTITY_CLASS = DownloadInfo.class;

    /**
     * This must come before the Property fields, which reference it while the class initializes.
     */
    public static final DownloadInfo_ __INSTANCE = new DownloadInfo_();
    public static final Property<DownloadInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<DownloadInfo> url = new Property<>(__INSTANCE, 1, 2, String.class, "url");

    /**
     * thirdId sits at ordinal 2 but has property id 12, and headerMapJson has ordinal 3 and id 11,
     * so ordinals cannot stand in for ids.
     */
    public static final Property<DownloadInfo> thirdId = new Property<>(__INSTANCE, 2, 12, String.class, "thirdId");

    public static final Property<DownloadInfo> headerMapJson = new Property<>(__INSTANCE, 3, 11, String.class, "headerMapJson");

    public static final Property<DownloadInfo> title = new Property<>(__INSTANCE, 4, 3, String.class, "title");

    public static final Property<DownloadInfo> imageUrl = new Property<>(__INSTANCE, 5, 4, String.class, "imageUrl");

    /**
     * status is declared before type but has ordinal 10, so it appears near the end of
     * __ALL_PROPERTIES.
     */
    public static final Property<DownloadInfo> status = new Property<>(__INSTANCE, 10, 9, int.class, "status");

    public static final Property<DownloadInfo> type = new Property<>(__INSTANCE, 6, 5, int.class, "type");

    public static final Property<DownloadInfo> totalLength = new Property<>(__INSTANCE, 11, 10, long.class, "totalLength");

    public static final Property<DownloadInfo> typeInfo = new Property<>(__INSTANCE, 7, 6, String.class, "typeInfo");

    public static final Property<DownloadInfo> folderPath = new Property<>(__INSTANCE, 8, 7, String.class, "folderPath");

    public static final Property<DownloadInfo> fileName = new Property<>(__INSTANCE, 9, 8, String.class, "fileName");

    /**
     * The array is ordered by ordinal, not by declaration: type (6) and typeInfo (7) through
     * fileName (9) come first, then status (10) and totalLength (11).
     */
    public static final Property<DownloadInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            url,
            thirdId,
            headerMapJson,
            title,
            imageUrl,
            type,
            typeInfo,
            folderPath,
            fileName,
            status,
            totalLength
    };

    public static final Property<DownloadInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "DownloadInfo";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Class<DownloadInfo> getEntityClass() {
        return DownloadInfo.class;
    }

    @Override
    public String getDbName() {
        return "DownloadInfo";
    }

    @Override
    public Property<DownloadInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DownloadInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DownloadInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DownloadInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * DownloadInfoCursor.getId delegates here, which reads the id straight from the entity.
     */
    @Internal
    public static final class DownloadInfoIdGetter implements IdGetter<DownloadInfo> {
        @Override
        public long getId(DownloadInfo object) {
            return object.getId();
        }
    }

    @Internal
    static final DownloadInfoIdGetter __ID_GETTER = new DownloadInfoIdGetter();

    /**
     * ObjectBox uses this factory to create a DownloadInfoCursor when a transaction needs one for
     * this entity.
     */
    public static final CursorFactory<DownloadInfo> __CURSOR_FACTORY = new DownloadInfoCursor.Factory();
}
