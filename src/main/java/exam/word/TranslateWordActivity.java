/*
 * Fullscreen dialog for one subtitle word. Its header shows the word, its offline dictionary
 * explanation and how many subtitle lines contain it. A list below shows each of those lines with
 * its start time, its English text with the word's occurrences in red, and its Chinese
 * translation. Tapping the header's translation area looks the word up offline and shows it in a
 * popup that this dialog creates or reuses.
 */
package exam.word;

import app.base.FullscreenDialog;

import app.util2.TimeUtils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallarix.common.R;
import com.jallarix.common.model.BaseTranslation;
import com.jallarix.common.model.MatchedWord;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameLine;
import com.jallarix.common.ui.window.TranslatePopWindow;

import java.util.List;

import decoration.ItemDecorations;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import util.StringUtils;

import app.dict.newword.OfflineDictionary;

import app.viewbinding.DialogTranslateWithLinesBinding;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import razerdp.basepopup.BasePopupWindow;

/**
 * 翻译界面
 * 翻译一个单词，先展示这个单词的释义
 * 第二部分展示这个单词出现在了哪些字幕句中
 */
public final class TranslateWordActivity extends FullscreenDialog
{
    @NotNull
    public final List<SubTitleFrame> frames;
    @Nullable
    public final String extraText;
    @NotNull
    public final SubtitleFrameAdapter adapter;
    @NotNull
    public final Lazy layoutManager;

    /**
     * The data argument is not stored. The frames reference is kept as given, after an unchecked
     * cast from the wildcard type, and the adapter reads it directly.
     */
    public TranslateWordActivity(@NotNull Context mContext, @NotNull String word,
            @NotNull BaseTranslation data, @NotNull List<? extends SubTitleFrame> frames,
            @Nullable String extraText)
    {
        super(mContext);
        this.word = word;
        this.frames = (List<SubTitleFrame>) frames;
        this.extraText = extraText;
        this.adapter = new SubtitleFrameAdapter();
        // The layout manager is built on first access, which happens in onCreate, so it is created
        // with the dialog's context at that point.
        this.layoutManager = LazyKt.lazy(new Function0<LinearLayoutManager>()
        {
            @NotNull
            @Override
            public LinearLayoutManager invoke()
            {
                return new LinearLayoutManager(getContext());
            }
        });
    }

    /**
     * The first call creates the LinearLayoutManager and later calls return the same instance.
     */
    public final LinearLayoutManager getLayoutManager()
    {
        return (LinearLayoutManager) layoutManager.getValue();
    }


    //字幕中的单词
    @NotNull
    public final String word;

    @NotNull
    public final List<SubTitleFrame> getFrames()
    {
        return frames;
    }

    @NotNull
    public final String getWord()
    {
        return word;
    }

    //----------------------------- pop up
    @Nullable
    public TranslatePopWindow popupWindow;

    /**
     * Static entry point used by the offline click listener to reach the instance popup logic.
     */
    public static final void showTranslationFor(TranslateWordActivity activity, BaseTranslation data)
    {
        activity.showTranslationPopup(data);
    }

    /**
     * A popup that is still showing is reused and has its content replaced. A dismissed or absent
     * one is replaced by a new window. For example, the first call finds null and creates a
     * window, and a second call while that window is visible only updates its translation.
     */
    public final void showTranslationPopup(BaseTranslation data)
    {
        BasePopupWindow basePopupWindow = popupWindow;
        if (basePopupWindow != null)
        {
            if (!basePopupWindow.isShowing())
            {
                this.popupWindow = new TranslatePopWindow(this);
            }
        }
        else
        {
            this.popupWindow = new TranslatePopWindow(this);
        }
        TranslatePopWindow simpleWordPopupWindow = popupWindow;
        if (simpleWordPopupWindow != null)
        {
            simpleWordPopupWindow.setTranslation(data);
        }
        BasePopupWindow basePopupWindow2 = popupWindow;
        if (basePopupWindow2 != null)
        {
            basePopupWindow2.showPopupWindow();
        }
    }

    /**
     * Assigned in onCreate, so it is null before the dialog has been created.
     */
    public DialogTranslateWithLinesBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DialogTranslateWithLinesBinding.inflate(getLayoutInflater());
        setContentViewWithToolbar(binding.getRoot());
        setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setToolbarTitle(word);

        // The adapter's item count comes straight from frames, so the list shows every frame
        // passed to the constructor.
        binding.list.setLayoutManager(getLayoutManager());
        binding.list.addItemDecoration(ItemDecorations.DEFAULT);
        binding.list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The header is inflated with the list as parent so it gets the list's layout params, but
        // it is not attached there. It is added through addHeaderView instead.
        View headView = getLayoutInflater().inflate(R.layout.header_translate_with_lines,
                binding.list, false);
        binding.list.addHeaderView(headView);

        TextView tvWord = headView.findViewById(R.id.tvWord);
        TextView tvExplain = headView.findViewById(R.id.tvExplain);
        TextView tvShowNum = headView.findViewById(R.id.tvShowNum);
        tvWord.setText(word);
        String explains = OfflineDictionary.INSTANCE.getExplains(word);
        tvExplain.setText(explains);
        // For example, the word "run" with three frames and a null extraText gives "run" quoted,
        // then 出现在3句, then an empty quoted pair, then 的字幕中. A null extraText always leaves the
        // quotes empty.
        tvShowNum.setText('"' + word + '"' + "出现在" + frames.size() + "句" + '"' + (extraText
                == null ? "" : extraText) + '"' + "的字幕中");

        final View lyTrans = headView.findViewById(R.id.lyTrans);
        // The listener reads the word from this dialog at click time, not when it is registered.
        lyTrans.setOnClickListener(new OfflineWordClickListener(lyTrans, this));
    }

    /**
     * Each position indexes frames directly, and one view holder type is used for every row.
     */
    public final class SubtitleFrameAdapter extends RecyclerView.Adapter<SubtitleFrameViewHolder>
    {
        @NotNull
        @Override
        public SubtitleFrameViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_translate_with_line, parent, false);
            return new SubtitleFrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull SubtitleFrameViewHolder holder, int position)
        {
            holder.bindFrame(getFrames().get(position));
        }

        @Override
        public int getItemCount()
        {
            return getFrames().size();
        }
    }

    /**
     * Looks up its three TextViews once in the constructor so binding does not search the row
     * layout again.
     */
    public final class SubtitleFrameViewHolder extends RecyclerView.ViewHolder
    {
        @NotNull
        public final TextView timeView;
        @NotNull
        public final TextView enView;
        @NotNull
        public final TextView chView;

        public SubtitleFrameViewHolder(@NotNull View itemView)
        {
            super(itemView);
            TextView tvDuration = itemView.findViewById(R.id.tvDuration);
            this.timeView = tvDuration;
            TextView tvEn = itemView.findViewById(R.id.tvEn);
            this.enView = tvEn;
            TextView tvCh = itemView.findViewById(R.id.tvCh);
            this.chView = tvCh;
        }

        /**
         * Fills one row: the start time formatted as hours, minutes and seconds (hours optional),
         * the English line with matches highlighted, and the Chinese line.
         */
        public final void bindFrame(@NotNull SubTitleFrame data)
        {
            timeView.setText(TimeUtils.INSTANCE.formatHmsOptionalHours(data.getStartTime()));
            SpannableString str = new SpannableString(data.getMovieText());
            SubTitleFrameLine sl = data.getMovieLine();
            if (sl != null)
            {
                Iterable<MatchedWord> words = sl.getWords();
                if (words != null)
                {
                    // Each matched word is reduced to its dictionary form before comparing. For
                    // example, "running" highlights if findWord maps it to the dialog's word
                    // "run". A null dictionary form passes null to the check.
                    for (MatchedWord mWord : words)
                    {
                        String word = OfflineDictionary.INSTANCE.findWord(mWord.getWord());
                        if (NumberUtils.isTrue(word == null ? null : word.equals(getWord())))
                        {
                            // From and to are offsets into the movie text.
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red span from spreading onto text
                            // inserted at either edge.
                            str.setSpan(new ForegroundColorSpan(Color.RED),
                                    mWord.getFrom(), mWord.getTo(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            enView.setText(str);
            String ch = data.getTranslateText();
            chView.setText(ch);
            // The Chinese line is hidden when the translation is null or blank, so rows without a
            // translation take no space.
            chView.setVisibility(ch == null || StringUtils.isBlank(ch) ? View.GONE : View.VISIBLE);
        }

    }

}
