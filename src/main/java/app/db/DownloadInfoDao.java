/*
 * Stores download records in an ObjectBox box, looks them up by exact, case-sensitive URL match,
 * and reads them back as lists ordered by id, or filtered by type or status. Writes that succeed
 * post created, updated or deleted events on EventBus, so listeners learn of each change.
 * updateStatus and updateTotalLength both load a record by URL, change one field and save it
 * through update. The static box is fetched from ObjectBoxManager when the class first loads, so
 * ObjectBoxManager.init must run before any use.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import app.util2.EventBus;

import com.jallarix.kankan.model.DownloadInfo;
import com.jallarix.kankan.model.DownloadInfo_;
import com.jallarix.kankan.model.EventDownloadInfoCreated;
import com.jallarix.kankan.model.EventDownloadInfoDeleted;
import com.jallarix.kankan.model.EventDownloadInfoUpdated;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadInfoDao {

    public static final DownloadInfoDao INSTANCE = new DownloadInfoDao();


    /**
     * Fetched once, when the class loads; if the store is not yet initialised, getBoxStore throws
     * and the class fails to load.
     */
    public static final Box<DownloadInfo> box = ObjectBoxManager.INSTANCE.getDownloadInfoBox();

    /**
     * 设置下载状态
     */
    public final boolean updateStatus(@NotNull String url, @DownloadInfo.DownloadStatus int status) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A URL with no stored record returns false and writes nothing.
        DownloadInfo find = findByUrl(url);
        if (find == null) {
            return false;
        }
        find.setStatus_2(status);
        return INSTANCE.update(find);
    }

    /**
     * 保存下载信息
     */
    public final boolean save(@NotNull DownloadInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        // A stored record with the same URL counts as already saved: its id decides the result,
        // the argument is neither written nor given that id, and no event is posted. A null URL
        // fails findByUrl's null check.
        DownloadInfo find = findByUrl(downloadInfo.getUrl());
        long id;
        if (find != null) {
            id = find.getId();
        } else {
            id = box.put(downloadInfo);
            // The assigned id is copied back so the caller's object refers to the stored row for a
            // later update or delete.
            downloadInfo.setId(id);
            if (id > 0) {
                EventBus.INSTANCE.post(new EventDownloadInfoCreated(downloadInfo));
            }
        }
        return id > 0;
    }

    public final boolean updateTotalLength(@NotNull String url, long totalLength) {
        Intrinsics.checkNotNullParameter(url, "url");
        DownloadInfo find = INSTANCE.findByUrl(url);
        if (find == null) {
            return false;
        }
        find.setTotalLength(totalLength);
        return INSTANCE.update(find);
    }


    /**
     * 删除下载信息
     */
    public final boolean delete(@NotNull DownloadInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        // Removal goes by the entity's id; the deletion event carries only the URL, so listeners
        // must match on that.
        boolean isSuccess = box.remove(downloadInfo);
        if (isSuccess) {
            EventBus.INSTANCE.post(new EventDownloadInfoDeleted(downloadInfo.getUrl()));
        }
        return isSuccess;
    }

    /**
     * 根据url查询下载信息
     */
    @Nullable
    public final DownloadInfo findByUrl(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        QueryBuilder<DownloadInfo> builder = box.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // Exact, case-sensitive match; findFirst returns null when no row matches, and if several
        // rows share a URL only the first found is returned.
        builder.equal(DownloadInfo_.url, url, QueryBuilder.StringOrder.CASE_SENSITIVE);
        Query<DownloadInfo> build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        return build.findFirst();
    }

    /**
     * 查询所有下载信息
     */
    public final List<DownloadInfo> getAll() {
        // Highest id first, so the most recently inserted records lead the list.
        List<DownloadInfo> find = box.query().orderDesc(DownloadInfo_.id).build().find();
        Intrinsics.checkNotNullExpressionValue(find, "box.query().orderDesc(Do\u2026dInfo_.id).build().find()");
        return find;
    }

    public final long count2() {
        // The sort does not change the total; every stored record is counted.
        long count = box.query().orderDesc(DownloadInfo_.id).build().count();
        return count;
    }

    /**
     * 根据类型查询下载信息
     */
    public final List<DownloadInfo> getByType(int type) {
        // Exact match on the type value; the list is empty when nothing matches.
        QueryBuilder<DownloadInfo> builder = box.query(DownloadInfo_.type.equal(type));
        Query<DownloadInfo> qb = builder.build();
        List<DownloadInfo> result = qb.find();
        Intrinsics.checkNotNullExpressionValue(result, "qb.build().find()");
        return result;
    }

    /**
     * 根据状态查询下载信息
     */
    public final List<DownloadInfo> getByStatus(@DownloadInfo.DownloadStatus int status) {
        QueryBuilder<DownloadInfo> builder = box.query(DownloadInfo_.status.equal(status));
        Query<DownloadInfo> qb = builder.build();
        List<DownloadInfo> result = qb.find();
        Intrinsics.checkNotNullExpressionValue(result, "qb.build().find()");
        return result;
    }

    public final boolean update(@NotNull DownloadInfo info) {
        @NotNull DownloadInfo downloadInfo = (DownloadInfo)info;
        Intrinsics.checkNotNullParameter(downloadInfo, "info");
        // put inserts when the entity's id is 0 and overwrites the row otherwise, so an unsaved
        // entity is added here and is still reported as updated.
        long id = box.put(downloadInfo);
        if (id > 0) {
            EventBus.INSTANCE.post(new EventDownloadInfoUpdated(downloadInfo));
        }
        return id > 0;
    }

}
