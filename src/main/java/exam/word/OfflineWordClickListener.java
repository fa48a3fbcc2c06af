/*
 * Shows the offline-dictionary translation of the activity's current word when a view is clicked.
 * If the offline store has no entry for the word, the click does nothing.
 */
package exam.word;

import android.view.View;

import com.jallarix.common.model.BaseTranslation;
import com.jallarix.common.model.OfflineEngWord;

import app.dict.offline.OfflineWordStore;

public final class OfflineWordClickListener implements View.OnClickListener
{
    public final View view;
    public final TranslateWordActivity activity;

    public OfflineWordClickListener(View view, TranslateWordActivity activity)
    {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        OfflineEngWord offlineWords =
                OfflineWordStore.INSTANCE.findByWord(activity.getWord());
        // A null result means the word has no offline entry, so no popup is shown.
        if (offlineWords != null)
        {
            TranslateWordActivity.showTranslationFor(this.activity,
                    new BaseTranslation(offlineWords));
        }
    }
}
