/*
 * Manages the per-URI summary records for subtitle files: title, icon, time offset and the count
 * of noted frames. insert and update post created and updated events when put succeeds, and the
 * delete methods post deleted events, so listeners can refresh. Lookups match the URI exactly and
 * case-sensitively. refreshNoteCount updates an existing record, or creates a missing one, using
 * SubTitleFrameDao's count.
 */
package app.dict.offline;

import kotlin.Unit;
import app.util2.EventBus;

import com.jallarix.common.model.EventSubTitleFrameIndexCreated;
import com.jallarix.common.model.EventSubTitleFrameIndexDeleted;
import com.jallarix.common.model.EventSubTitleFrameIndexUpdated;
import com.jallarix.common.model.SubTitleFrameIndex;
import com.jallarix.common.model.SubTitleFrameIndex_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubTitleFrameIndexDao {

    @NotNull
    public static final SubTitleFrameIndexDao INSTANCE = new SubTitleFrameIndexDao();

    @NotNull
    public static final Box<SubTitleFrameIndex> box = AppDatabase.INSTANCE.getSubTitleFrameIndexBox();

    public boolean updateTitleAndIcon(@NotNull String subTitleUri, @NotNull String title, @Nullable String iconUrl) {
        // With no record for the URI, this returns false and writes nothing. A null icon is stored
        // as an empty string.
        SubTitleFrameIndex index = findByUri(subTitleUri);
        if (index == null) {
            return false;
        }
        index.setTitle(title);
        index.setIconUrl(iconUrl != null ? iconUrl : "");
        return update(index);
    }

    // 新增字幕帧索引
    public long insert(@NotNull SubTitleFrameIndex index) {
        long id = box.put(index);
        if (id > 0) {
            EventBus.INSTANCE.post(new EventSubTitleFrameIndexCreated(index.getUri()));
        }
        return id;
    }

    public void delete(@NotNull String subTitleUri) {
        SubTitleFrameIndex index = findByUri(subTitleUri);
        if (index == null) {
            return;
        }
        box.remove(index);
        EventBus.INSTANCE.post(new EventSubTitleFrameIndexDeleted(subTitleUri));
    }

    // 删除 uri 以 folderPath 开头的所有索引记录
    public void deleteByFolder(@NotNull String folderPath) {
        QueryBuilder<SubTitleFrameIndex> builder = box.query();
        builder.startsWith(SubTitleFrameIndex_.uri, folderPath, QueryBuilder.StringOrder.CASE_SENSITIVE);
        try (Query<SubTitleFrameIndex> query = builder.build()) {
            box.remove(query.find());
        }
        // The event carries a null URI because several records under the folder may have gone. It
        // is posted even when nothing matched.
        EventBus.INSTANCE.post(new EventSubTitleFrameIndexDeleted(null));
    }

    // 根据字幕URI查询索引记录
    @Nullable
    public SubTitleFrameIndex findByUri(@NotNull String subTitleUri) {
        QueryBuilder<SubTitleFrameIndex> builder = box.query();
        builder.equal(SubTitleFrameIndex_.uri, subTitleUri, QueryBuilder.StringOrder.CASE_SENSITIVE);
        try (Query<SubTitleFrameIndex> query = builder.build()) {
            // findUnique returns null when there is no match and throws if several rows share the
            // URI, so the code assumes one record per URI.
            return query.findUnique();
        }
    }

    // 更新索引记录
    public boolean update(@NotNull SubTitleFrameIndex frame) {
        // put inserts or overwrites by id, so update also stores an index that is not yet in the
        // box. In that case it posts an updated event rather than a created one.
        long id = box.put(frame);
        if (id > 0) {
            EventBus.INSTANCE.post(new EventSubTitleFrameIndexUpdated(frame));
            return true;
        } else {
            return false;
        }
    }

    @NotNull
    public List<SubTitleFrameIndex> getAllWithNotes() {
        QueryBuilder<SubTitleFrameIndex> builder = box.query();
        // Keeps only records whose stored noteNum is above zero. Those counts are only as fresh as
        // the last refreshNoteCount.
        builder.greater(SubTitleFrameIndex_.noteNum, 0L);
        try (Query<SubTitleFrameIndex> query = builder.build()) {
            return query.find();
        }
    }

    public void refreshNoteCount(@NotNull String subTitleUri) {
        SubTitleFrameIndex frameIndex = findByUri(subTitleUri);
        if (frameIndex != null) {
            // countNotes returns a long, which is narrowed to the int field.
            frameIndex.setNoteNum((int) SubTitleFrameDao.INSTANCE.countNotes(subTitleUri));
            update(frameIndex);
        } else {
            // 如果索引记录不存在，创建索引记录
            frameIndex = new SubTitleFrameIndex(subTitleUri);
            frameIndex.setNoteNum((int) SubTitleFrameDao.INSTANCE.countNotes(subTitleUri));
            Unit alignmentSettings = Unit.INSTANCE;
            // Going through insert means a created event is posted for the new record.
            insert(frameIndex);
        }
    }

    public boolean setTimeOffset(@NotNull String subTitleUri, int offset) {
        SubTitleFrameIndex frameIndex = findByUri(subTitleUri);
        if (frameIndex != null) {
            // Unlike refreshNoteCount, this does not create a missing record; it just returns
            // false.
            frameIndex.setTimeOffsetMs(offset);
            return update(frameIndex);
        } else {
            return false;
        }
    }
}
