/*
 * Handles a tap on a word row. When the offline store knows the word, it shows either a
 * translation popup or a TranslateWordActivity that also lists the subtitle frames containing the
 * word.
 */
package exam.word;

import android.view.View;

import com.jallarix.common.model.BaseTranslation;
import com.jallarix.common.model.OfflineEngWord;
import com.jallarix.common.model.SubTitleFrame;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeSet;

import app.dict.offline.OfflineWordStore;

final class WordClickListener implements View.OnClickListener {
    private final View itemView;
    private final String word;
    private final ExamWordDialog dialog;

    WordClickListener(View itemView, String word, ExamWordDialog dialog) {
        this.itemView = itemView;
        this.word = word;
        this.dialog = dialog;

    }

    @Override
    public final void onClick(View v) {
        OfflineEngWord eng = OfflineWordStore.INSTANCE.findByWord(word);
        // Words that the offline store cannot find do nothing when tapped.
        if (eng != null) {
            TreeSet<SubTitleFrame> set = Objects.requireNonNull(ExamWordDialog.examWordsOf(dialog)).getFrameIndex().get(word);
            // With no indexed frames there is nothing to list, so only the dialog's popup is
            // shown.
            if (set == null || set.isEmpty()) {
                ExamWordDialog.showTranslatePopupFor(dialog, new BaseTranslation(eng));
            } else {
                ArrayList<SubTitleFrame> framesList = new ArrayList<>(set.size());
                framesList.addAll(set);
                // The local variable shadows the field, which is why the title is read through
                // this.dialog; the frames are passed in the set's sorted order.
                TranslateWordActivity dialog = new TranslateWordActivity(
                        itemView.getContext(),
                        word,
                        new BaseTranslation(eng),
                        framesList,

                        this.dialog.getTitle()
                );
                dialog.show();
            }
        }
    }
}
