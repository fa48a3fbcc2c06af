/*
 * Stores the timed frames parsed from a subtitle file, keyed by the file's URI in srtxObjectId. It
 * keeps one SubTitleFrameIndex per URI in step through SubTitleFrameIndexDao. Saving frames
 * creates the index, deleting frames removes it, and a URI change drops the old index and
 * refreshes one for the new URI. Saving a single frame can also recount its notes into the index,
 * and frame changes are posted on the app EventBus.
 */
package app.dict.offline;

import app.util2.EventBus;

import com.jallarix.common.model.EventSubTitleFrameUpdated;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameIndex;
import com.jallarix.common.model.SubTitleFrame_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubTitleFrameDao {
    @NotNull
    public static final SubTitleFrameDao INSTANCE = new SubTitleFrameDao();

    @NotNull
    public static final Box<SubTitleFrame> box = AppDatabase.INSTANCE.getSubTitleFrameBox();

    // 保存 SRT 文件的所有帧
    @SuppressWarnings("unchecked")
    public void saveFrames(@NotNull String subTitleUri, @NotNull List<? extends SubTitleFrame> frames) {
        if (frames.isEmpty()) {
            return;
        }
        // Frames are saved only once per URI. If any already exist, the new list is ignored rather
        // than merged.
        List<SubTitleFrame> existing = getFramesByUri(subTitleUri);
        if (existing != null && !existing.isEmpty()) {
            return; // 如果字幕 URI 的帧已经存在，直接返回
        }
        for (SubTitleFrame frame : frames) {
            // Each frame is tagged with the URI before storing, because every lookup here queries
            // by srtxObjectId.
            frame.setSrtxObjectId(subTitleUri);
        }
        // The cast is needed because put takes a Collection of SubTitleFrame, not a wildcard list.
        box.put((Collection<SubTitleFrame>) frames);
        SubTitleFrameIndexDao.INSTANCE.insert(new SubTitleFrameIndex(subTitleUri));
    }

    // 根据 subTitleUri 删除所有帧
    public void deleteByUri(@NotNull String subTitleUri) {
        List<SubTitleFrame> frames = getFramesByUri(subTitleUri);
        if (frames == null || frames.isEmpty()) {
            return;
        }
        box.remove(frames);
        SubTitleFrameIndexDao.INSTANCE.delete(subTitleUri);
    }

    /**
     * 删除 srtxObjectId 以 folderPath 开头的所有帧，再删除对应的索引记录
     */
    public void deleteByFolder(@NotNull String folderPath) {
        // Appending "/" when it is missing makes "/a/b" and "/a/b/" give the same prefix. The
        // index table is then cleared with that same prefix.
        String prefix = folderPath.endsWith("/") ? folderPath : folderPath + "/";
        QueryBuilder<SubTitleFrame> builder = box.query();
        // This is a case-sensitive prefix match on the folder path ending in "/", so "/a/b" does not match "/a/bc/x.srt".
        builder.startsWith(SubTitleFrame_.srtxObjectId, prefix, QueryBuilder.StringOrder.CASE_SENSITIVE);
        try (Query<SubTitleFrame> query = builder.build()) {
            box.remove(query.find());
        }
        SubTitleFrameIndexDao.INSTANCE.deleteByFolder(prefix);
    }

    // 根据 ID 获取指定帧
    @Nullable
    public SubTitleFrame getById(long id) {
        return box.get(id);
    }

    // 统计有笔记或已收藏的帧数
    public long countNotes(@NotNull String subTitleUri) {
        QueryBuilder<SubTitleFrame> builder = box.query();
        builder.equal(SubTitleFrame_.srtxObjectId, subTitleUri, QueryBuilder.StringOrder.CASE_SENSITIVE);
        builder.notNull(SubTitleFrame_.note).and().notEqual(SubTitleFrame_.note, "", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .or().equal(SubTitleFrame_.isCollected, true);
        try (Query<SubTitleFrame> query = builder.build()) {
            return query.count();
        }
    }

    // 根据 subTitleUri 获取所有帧
    @NotNull
    public List<SubTitleFrame> getFramesByUri(@NotNull String subTitleUri) {
        QueryBuilder<SubTitleFrame> builder = box.query();
        builder.equal(SubTitleFrame_.srtxObjectId, subTitleUri, QueryBuilder.StringOrder.CASE_SENSITIVE);
        // Ascending startTime gives callers the frames in playback order.
        builder.order(SubTitleFrame_.startTime);
        try (Query<SubTitleFrame> query = builder.build()) {
            return query.find();
        }
    }

    public void save(@NotNull SubTitleFrame frame, boolean shouldRefreshIndexNoteNum) {
        // put returns the id, which is positive once the frame is stored. Only then is the note
        // count refreshed and the update event posted.
        if (box.put(frame) > 0) {
            if (shouldRefreshIndexNoteNum && frame.getId() > 0) {
                // countNotes queries every frame of this URI, so the new count includes the frame
                // just written.
                SubTitleFrameIndexDao.INSTANCE.refreshNoteCount(frame.getSrtxObjectId());
            }
            EventBus.INSTANCE.post(new EventSubTitleFrameUpdated(frame));
        }
    }

    // 修改字幕URI，实现级联更新：将所有关联的 SubTitleFrame 的 srtxObjectId 字段更新为新的 URI。
    public void updateUri(@NotNull String oldUri, @NotNull String newUri) {
        List<SubTitleFrame> frames = getFramesByUri(oldUri);
        if (frames == null || frames.isEmpty()) {
            return;
        }
        for (SubTitleFrame frame : frames) {
            frame.setSrtxObjectId(newUri);
        }
        box.put(frames);
        // The old index is dropped, and refreshNoteCount updates or creates the index for newUri
        // with the recounted notes. Values held only in the old index, such as its title, are not
        // copied.
        SubTitleFrameIndexDao.INSTANCE.delete(oldUri);
        SubTitleFrameIndexDao.INSTANCE.refreshNoteCount(newUri);
    }
}
