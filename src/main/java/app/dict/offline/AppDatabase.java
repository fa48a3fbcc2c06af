/*
 * Holds one process-wide ObjectBox store and hands out typed boxes from it for the dictionary
 * entities. init must run before any box getter is called or any DAO class is first used, because
 * the DAOs fetch their boxes in static initializers. Until then, getBoxStore throws
 * NullPointerException.
 */
package app.dict.offline;

import app.util2.ContextHolder;

import com.jallarix.common.model.MyObjectBox;
import com.jallarix.common.model.NewWord;
import com.jallarix.common.model.OfflineEngWord;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameIndex;
import com.jallarix.common.model.Translation;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppDatabase {
    /**
     * Null until init runs. It is public and static, so every user of the class shares it, and a
     * second init call replaces it.
     */
    @Nullable
    public static BoxStore boxStore;

    @NotNull
    public static final AppDatabase INSTANCE = new AppDatabase();

    /**
     * 在 dbPath 目录下以 dbName 创建 ObjectBox 数据库
     */
    public void init(@NotNull String dbPath, @NotNull String dbName) {
        // The Android context comes from ContextHolder, so that holder must be ready before init
        // is called.
        boxStore = MyObjectBox.builder()
                .androidContext(ContextHolder.instance.getContext())
                .baseDirectory(new File(dbPath))
                .name(dbName)
                .build();
    }

    public BoxStore getBoxStore() {
        return Objects.requireNonNull(boxStore);
    }

    @NotNull
    public Box<Translation> getTranslationBox() {
        return getBoxStore().boxFor(Translation.class);
    }

    @NotNull
    public Box<NewWord> getNewWordBox() {
        return getBoxStore().boxFor(NewWord.class);
    }

    @NotNull
    public Box<OfflineEngWord> getOfflineEngWordBox() {
        return getBoxStore().boxFor(OfflineEngWord.class);
    }

    @NotNull
    public Box<SubTitleFrame> getSubTitleFrameBox() {
        return getBoxStore().boxFor(SubTitleFrame.class);
    }

    @NotNull
    public Box<SubTitleFrameIndex> getSubTitleFrameIndexBox() {
        return getBoxStore().boxFor(SubTitleFrameIndex.class);
    }
}
