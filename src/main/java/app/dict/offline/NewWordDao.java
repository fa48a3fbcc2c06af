/*
 * Reads and writes saved vocabulary words in their ObjectBox box. Removal works two ways. A soft
 * delete flags the row and stamps deleteTime, and loadWords then hides the row. A hard delete
 * removes the row outright, and purge later drops every flagged row. getAll supplies the
 * newest-first list that loadWords and purge filter in memory.
 */
package app.dict.offline;

import app.util2.AppLogger;

import com.jallarix.common.model.NewWord;
import com.jallarix.common.model.NewWord_;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewWordDao {
    @NotNull
    public static final NewWordDao INSTANCE = new NewWordDao();

    @NotNull
    public static final Box<NewWord> box = AppDatabase.INSTANCE.getNewWordBox();

    /**
     * 单词是唯一的，因此如果存在，直接返回0
     */
    public long insert(@Nullable NewWord newWord) {
        if (newWord == null) {
            return 0;
        }
        try {
            // put returns the assigned id. Any exception is logged and mapped to 0, which the
            // existing comment expects for a duplicate word. A null argument also gives 0, so
            // callers cannot tell the two cases apart.
            return box.put(newWord);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("NewWord " + newWord + " 已经存在了  " + e.getMessage());
            return 0;
        }
    }

    public boolean delete(@Nullable NewWord newWord) {
        if (newWord == null) {
            return false;
        }
        try {
            // remove returns false when no row has that id, and an exception also yields false.
            return box.remove(newWord.getId());
        } catch (Exception e) {
            AppLogger.INSTANCE.error("NewWord " + newWord + " 删除失败  " + e.getMessage());
            return false;
        }
    }

    @NotNull
    public List<NewWord> getAll() {
        QueryBuilder<NewWord> builder = box.query();
        // Sorting time in descending order puts the newest words first. loadWords and purge both
        // scan this list.
        builder.orderDesc(NewWord_.time);
        try (Query<NewWord> query = builder.build()) {
            return query.find();
        }
    }

    public void updateTranslation(long id, @NotNull String translation) {
        NewWord query = box.get(id);
        if (query != null) {
            query.setTranslation(translation);
            box.put(query);
        }
    }

    /**
     * Words of the language (every language when it is blank), newest first. Words marked deleted
     * are left out unless includeDeleted.
     */
    @NotNull
    public List<NewWord> loadWords(boolean includeDeleted, @Nullable String language) {
        List<NewWord> words = new ArrayList<>();
        for (NewWord word : getAll()) {
            if (!includeDeleted && word.isDeleted()) {
                continue;
            }
            // A null or whitespace-only language turns the filter off. Otherwise String.equals is
            // exact and case-sensitive, so "en" does not match "EN".
            if (language != null && !language.trim().isEmpty() && !language.equals(word.getLanguage())) {
                continue;
            }
            words.add(word);
        }
        return words;
    }

    /**
     * realDelete removes the row; otherwise the word is kept, marked deleted with the current time.
     */
    public void deleteWord(@NotNull NewWord newWord, boolean realDelete) {
        if (realDelete) {
            delete(newWord);
        } else {
            newWord.setDeleted(true);
            // This is a soft delete: put writes the flagged row back under the same id.
            newWord.setDeleteTime(System.currentTimeMillis());
            box.put(newWord);
        }
    }

    /**
     * Deletes, as deleteWord does, every stored row whose word is exactly this text.
     */
    public void deleteWordByText(@NotNull String word, boolean realDelete) {
        try (Query<NewWord> query = box.query().equal(NewWord_.word, word, QueryBuilder.StringOrder.CASE_SENSITIVE).build()) {
            for (NewWord newWord : query.find()) {
                deleteWord(newWord, realDelete);
            }
        }
    }

    /**
     * Removes the rows marked deleted for good.
     */
    public void purge() {
        List<NewWord> deleted = new ArrayList<>();
        for (NewWord word : getAll()) {
            if (word.isDeleted()) {
                deleted.add(word);
            }
        }
        // The collected list is removed in one call, and an empty list removes nothing.
        box.remove(deleted);
    }

    /**
     * Stores the word as it is now, its translation included.
     */
    public void updateTranslation(@NotNull NewWord newWord) {
        box.put(newWord);
    }
}
