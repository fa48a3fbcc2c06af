/*
 * Writes DownloadInfo entities to ObjectBox in three native calls. It has eight strings, one long
 * and two ints, and the strings go four at a time through collect400000. The two string batches
 * come first. A numeric call then closes the put and returns the id, which is written back to the
 * entity. Property ids come from DownloadInfo_, whose cursor factory wraps the Factory defined
 * here.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DownloadInfoCursor extends Cursor<DownloadInfo> {
    private static final DownloadInfo_.DownloadInfoIdGetter ID_GETTER = DownloadInfo_.__ID_GETTER;

    private final static int __ID_url = DownloadInfo_.url.id;
    private final static int __ID_thirdId = DownloadInfo_.thirdId.id;
    private final static int __ID_headerMapJson = DownloadInfo_.headerMapJson.id;
    private final static int __ID_title = DownloadInfo_.title.id;
    private final static int __ID_imageUrl = DownloadInfo_.imageUrl.id;
    private final static int __ID_status = DownloadInfo_.status.id;
    private final static int __ID_type = DownloadInfo_.type.id;
    private final static int __ID_totalLength = DownloadInfo_.totalLength.id;
    private final static int __ID_typeInfo = DownloadInfo_.typeInfo.id;
    private final static int __ID_folderPath = DownloadInfo_.folderPath.id;
    private final static int __ID_fileName = DownloadInfo_.fileName.id;

    @Override
    public long getId(DownloadInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DownloadInfo entity) {
        String url = entity.getUrl();
        // Null strings get property id 0, so their slot is skipped and nothing is written for that
        // field.
        int __id1 = url != null ? __ID_url : 0;
        String thirdId = entity.getThirdId();
        int __id2 = thirdId != null ? __ID_thirdId : 0;
        String headerMapJson = entity.getHeaderMapJson();
        int __id3 = headerMapJson != null ? __ID_headerMapJson : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? __ID_title : 0;

        // PUT_FLAG_FIRST starts the put with url, thirdId, headerMapJson and title. The key is 0
        // because the entity id goes with the final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, url, __id2, thirdId, __id3, headerMapJson, __id4, title);

        String imageUrl = entity.getImageUrl();
        int __id5 = imageUrl != null ? __ID_imageUrl : 0;
        String typeInfo = entity.getTypeInfo();
        int __id6 = typeInfo != null ? __ID_typeInfo : 0;
        String folderPath = entity.getFolderPath();
        int __id7 = folderPath != null ? __ID_folderPath : 0;
        String fileName = entity.getFileName();
        int __id8 = fileName != null ? __ID_fileName : 0;

        // Flags of 0 mark a middle call, which adds imageUrl, typeInfo, folderPath and fileName to
        // the put already open.
        collect400000(cursor, 0, 0, __id5, imageUrl, __id6, typeInfo, __id7, folderPath, __id8, fileName);

        // PUT_FLAG_COMPLETE ends the put under the entity's id. The int fields type and status
        // ride in numeric slots next to the long totalLength, and the fourth pair is unused.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_totalLength, entity.getTotalLength(),
                __ID_type, entity.getType(),
                __ID_status, entity.getStatus(),
                0, 0);
        // Copying back the assigned id means a new entity (id 0) is updated, not inserted again,
        // on its next put.
        entity.setId(id);
        return id;
    }

    public DownloadInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownloadInfo_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<DownloadInfo> {
        @Override
        public Cursor<DownloadInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownloadInfoCursor(tx, cursor, boxStore);
        }
    }
}
