/*
 * Shows a fullscreen dialog that lists the words found in a set of subtitle frames, grouped by
 * type, with a row of clickable type chips above the list. Each show() starts loadWords, which
 * builds a SubtitleIndexer index off the main thread, adds two merged groups, stores it in
 * examWords and hands off to TypeSelectAction on the main thread. That action rebuilds the chips
 * and calls applyType, which marks the matching chip and fills WordAdapter with that group's
 * words. WordViewHolder and WordClickListener then read the same shared examWords for counts and
 * frame lookups.
 */
package exam.word;

import app.base.FullscreenDialog;

import app.utils2.ColorResolver;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solratra.common.ui.activity.base.BaseMvpActivity;
import com.jallarix.common.R;
import com.jallarix.common.model.BaseTranslation;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.ui.window.TranslatePopWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import app.download.SubtitleIndexer;

import app.dict.newword.HttpClientUtil;
import app.dict.newword.NewWordManager;
import app.dict.newword.OfflineDictionary;

import decoration.ItemDecorations;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import app.viewbinding.DialogAllExamWordsBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.NumberUtils;

public final class ExamWordDialog extends FullscreenDialog {
    private final Activity activity;
    private final List<SubTitleFrame> frames;
    private final WordAdapter wordAdapter;
    /**
     * Starts as the constructor's defaultType and changes only in applyType; TypeSelectAction
     * re-applies it after each load, so the last chosen type survives a reload.
     */
    private String selectedType;
    /**
     * Volatile because the background task writes it and the main thread reads it; it is null
     * until the first load finishes, and bind, applyType and WordClickListener all call
     * requireNonNull on it, so none of them may run before then.
     */
    private volatile SubtitleIndexer.WordIndex examWords;
    private DialogAllExamWordsBinding binding;
    private TranslatePopWindow translatePopup;
    private final String title;

    public ExamWordDialog(Activity ctx, List<? extends SubTitleFrame> srcFrames, String defaultType, String title) {
        super(ctx);
        this.activity = ctx;
        // Keeps the caller's list by reference through an unchecked cast; every loadWords call
        // indexes whatever the list holds at that moment.
        frames = (List<SubTitleFrame>) srcFrames;
        this.title = title;
        wordAdapter = new WordAdapter();
        selectedType = defaultType;

        binding = DialogAllExamWordsBinding.inflate(getLayoutInflater());
        LinearLayout rootView = binding.getRoot();
        setContentViewWithToolbar(rootView);
        setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setToolbarTitle(title);

        setToolbarSubtitle("包含词汇");

        binding.wordsList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.wordsList.addItemDecoration(ItemDecorations.DEFAULT);
        binding.wordsList.setAdapter(wordAdapter);
        binding.lyExamTypes.setSpacing(HttpClientUtil.dpToPx(6.0F), HttpClientUtil.dpToPx(6.0F));
    }

    /**
     * These static accessors give the listener and action classes in this package access to the
     * dialog's private state.
     */
    public static SubtitleIndexer.WordIndex examWordsOf(ExamWordDialog dialog) {
        return dialog.examWords;
    }

    public static DialogAllExamWordsBinding bindingOf(ExamWordDialog dialog) {
        return dialog.binding;
    }

    public static String selectedTypeOf(ExamWordDialog dialog) {
        return dialog.selectedType;
    }

    public static void showTranslatePopupFor(ExamWordDialog dialog, BaseTranslation translation) {
        dialog.showTranslatePopup(translation);
    }

    public static void applyTypeFor(ExamWordDialog dialog, String type) {
        dialog.applyType(type);
    }

    @NotNull
    public Activity getActivity() {
        return activity;
    }

    @NotNull
    public TextView createTypeView() {
        // Returns a new chip that starts unselected; applyType later sets its selected state by
        // comparing its tag with the chosen type.
        TextView txt = new TextView(getContext());
        txt.setBackgroundResource(R.drawable.bg_exam_type_round);
        txt.setPadding(HttpClientUtil.dpToPx(10.0F), HttpClientUtil.dpToPx(3.0F), HttpClientUtil.dpToPx(10.0F), HttpClientUtil.dpToPx(3.0F));
        txt.setTextColor(ColorResolver.INSTANCE.getColorStateList2(getContext(), R.color.colorlist_white_red));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, HttpClientUtil.dpToPx(11.0F));

        txt.setClickable(true);
        txt.setSelected(false);
        return txt;
    }

    @NotNull
    public List<SubTitleFrame> getFrames() {
        return frames;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public static final class Companion {

    }

    public final class WordViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final TextView wordView;
        @NotNull
        public final TextView countView;
        @NotNull
        public final TextView explainView;

        public WordViewHolder(@NotNull View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.tvWord);
            countView = itemView.findViewById(R.id.tvNum);
            explainView = itemView.findViewById(R.id.tvExplain);
        }

        /**
         * Fills one row: the offline explanation, the occurrence count from the shared index, and
         * a click handler for this word.
         */
        public void bind(@NotNull String word) {
            wordView.setText(word);
            explainView.setText(OfflineDictionary.INSTANCE.getExplains(word));
            // The lookup can return null for a word missing from wordCounts; that value goes
            // through NumberUtils.orZero, so a word counted 3 times shows "（出现3次）".
            countView.setText("（出现" + NumberUtils.orZero(Objects.requireNonNull(examWords).getWordCounts().get(word)).intValue() + "次）");
            // A new listener is set on every bind, so a recycled row never keeps the previous
            // word's handler.
            itemView.setOnClickListener(new WordClickListener(itemView, word, ExamWordDialog.this));
        }

    }

    public final class WordAdapter extends RecyclerView.Adapter<WordViewHolder> {
        private ArrayList<String> datas;

        @Override
        public void onBindViewHolder(@NotNull WordViewHolder holder, int position) {
            holder.bind(Objects.requireNonNull(datas).get(position));
        }

        @NotNull
        @Override
        public WordViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            return new WordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_type_word, parent, false));
        }

        /**
         * Null and empty input both clear datas; otherwise the words are copied into a new list,
         * so later changes to the index set do not alter the rows already shown.
         */
        public void setWords(@Nullable Collection<String> words) {
            if (words == null || words.isEmpty()) {
                datas = null;
            } else {
                datas = new ArrayList<>();
                datas.addAll(words);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With datas null, the count passed to NumberUtils.orZero is null rather than a size.
            return NumberUtils.orZero(datas == null ? null : datas.size()).intValue();
        }
    }

    public void showTranslatePopup(BaseTranslation translation) {
        // A popup is reused only while it is still showing
        if (translatePopup == null || !translatePopup.isShowing()) {
            translatePopup = new TranslatePopWindow(this);
        }
        if (translatePopup != null) {
            translatePopup.showTranslation(translation);
        }
        if (translatePopup != null) {
            translatePopup.showPopupWindow();
        }
    }

    /**
     * The activity must be a BaseMvpActivity, because this method and TypeSelectAction both cast
     * it to show and hide the loading view.
     */
    public void loadWords() {
        ((BaseMvpActivity) activity).showLoading("");
        // Builds the word index in the background and adds the "全部" and "生词" groups
        final class LoadWordsTask extends Lambda implements Function1 {
            LoadWordsTask() {
                super(1);
            }

            public void doInBackground(@NotNull AnkoAsyncContext<ExamWordDialog> asyncContext) {
                // The index is rebuilt from the current frames on every call and is not reused
                // between shows.
                SubtitleIndexer.WordIndex index = SubtitleIndexer.INSTANCE.buildIndex(frames);
                TreeSet<String> allWords = new TreeSet<>();
                TreeSet<String> newWords = new TreeSet<>();
                // Every word of every type goes into allWords; a word also goes into newWords when
                // NewWordManager already holds it, and TreeSet drops duplicates across types.
                for (Map.Entry<String, TreeSet<String>> it : Objects.requireNonNull(index).getTypeToWords().entrySet()) {
                    String key = it.getKey();
                    TreeSet<String> words = it.getValue();
                    allWords.addAll(words);
                    for (String str : words) {
                        if (NewWordManager.INSTANCE.containsWord(str)) {
                            newWords.add(str);
                        }
                    }
                }

                // The two puts come after the loop so the map is not modified while its entries
                // are being iterated; an existing group with the same key would be replaced.
                Objects.requireNonNull(index).getTypeToWords().put("全部", allWords);
                Objects.requireNonNull(index).getTypeToWords().put("生词", newWords);
                // The index is published before the main-thread step is queued, so
                // TypeSelectAction sees the finished map.
                examWords = index;
                // Anko's uiThread runs TypeSelectAction on the main thread and passes it this
                // dialog.
                AsyncKt.uiThread(asyncContext, new TypeSelectAction(ExamWordDialog.this));
            }

            @Override
            public Object invoke(Object p1) {
                doInBackground((AnkoAsyncContext) p1);
                return Unit.INSTANCE;
            }
        }
        AsyncKt.doAsync(this, null, new LoadWordsTask());
    }

    /**
     * Precondition: examWords is already loaded. A type with no group in the map gets a null
     * lookup, which setWords turns into an empty list.
     */
    public void applyType(String type) {
        selectedType = type;
        for (Iterator<View> iterator = ViewGroupKt.getChildren(binding.lyExamTypes).iterator(); iterator.hasNext();) {
            View child = iterator.next();
            // Chips are matched by tag, which TypeSelectAction sets to the type string, so exactly
            // the chips whose tag equals selectedType end up selected.
            child.setSelected(Objects.equals(child.getTag(), selectedType));
        }
        wordAdapter.setWords(Objects.requireNonNull(examWords).getTypeToWords().get(selectedType));

        if ("全部".equals(selectedType)) {
            // The label counts the rows now in the adapter; for example, 120 rows in the merged
            // group give "120个单词", and 8 rows of a type "CET4" give "8个CET4单词".
            binding.wordNumText.setText(wordAdapter.getItemCount() + "个单词");
        } else if ("生词".equals(selectedType)) {
            binding.wordNumText.setText(wordAdapter.getItemCount() + "个生词");
        } else {
            binding.wordNumText.setText(wordAdapter.getItemCount() + "个" + selectedType + "单词");
        }
    }

    @Override
    public void show() {
        // The dialog is shown first and the words load afterwards, so every show rebuilds the
        // index and the chips.
        super.show();
        loadWords();
    }

}
