/*
 * Offers three actions for the subtitle playing in a PlayerActivity: adjusting its time offset,
 * searching for another subtitle, and opening a vocabulary dialog over the given frames. The
 * binding is inflated in the constructor, so the buttons are wired before the dialog is shown. The
 * sync path reads the stored frame index on a background thread, switches to the UI thread to show
 * a ruler dialog seeded with the stored offset, and writes the chosen offset back on a background
 * thread. The search and vocabulary actions start another screen or dialog and then dismiss this
 * one.
 */
package dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.base.BaseToolbarDialog;
import app.binding.CardButtonsBinding;
import app.dict.offline.SubTitleFrameIndexDao;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.umzid.R;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameIndex;
import com.jallarix.kankan.ui.activity.PlayerActivity;
import com.jallarix.kankan.ui.activity.SearchSubTitleActivity;
import com.jallarix.common.ui.view.ruleview.RuleView;

import exam.word.ExamWordDialog;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubtitleOptionsDialog extends BaseToolbarDialog {
    @NotNull
    public CardButtonsBinding binding;

    /**
     * subtitleUri may be null; it gates the search action and is passed on to ExamWordDialog.
     * curSubtitleUri is the key for reading and writing the time offset.
     */
    public SubtitleOptionsDialog(@NotNull final PlayerActivity activity,
                          @Nullable final String subtitleUri,
                          @NotNull final String curSubtitleUri,
                          @NotNull final List<? extends SubTitleFrame> frames) {
        super(activity, 0, 2, null);

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(curSubtitleUri, "curSubtitleUri");
        Intrinsics.checkNotNullParameter(frames, "frames");

        CardButtonsBinding binding = CardButtonsBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
        this.binding = binding;
        this.setContentView(this.binding.getRoot());
        final Button syncButton = this.binding.thirdButton;
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button button = syncButton;
                String uri = curSubtitleUri;
                boolean blank;
                // A null or empty URI makes the button do nothing and leaves this dialog open.
                if (uri != null && !StringUtils.isEmpty(uri)) {
                    blank = false;
                } else {
                    blank = true;
                }

                if (!blank) {
                    AsyncKt.doAsync(button, null, new Function1() {
                        @Override
                        public Object invoke(Object o) {
                            this.invoke((AnkoAsyncContext<Button>) o);
                            return Unit.INSTANCE;
                        }

                        public void invoke(@NotNull final AnkoAsyncContext<Button> $this$doAsync) {
                            Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");
                            // The lookup runs off the UI thread; if no index is stored for the
                            // URI, no sync dialog appears, even though this dialog has already
                            // been dismissed.
                            final SubTitleFrameIndex index = SubTitleFrameIndexDao.INSTANCE.findByUri(curSubtitleUri);
                            if (index != null) {
                                AsyncKt.uiThread($this$doAsync, new Function1() {
                                    @Override
                                    public Object invoke(Object o) {
                                        this.invoke((Button) o);
                                        return Unit.INSTANCE;
                                    }

                                    public void invoke(@NotNull Button it) {
                                        Intrinsics.checkNotNullParameter(it, "it");
                                        // The alert is built on the activity rather than on this
                                        // dialog, which the click handler dismisses right after
                                        // queuing the lookup.
                                        View view = LayoutInflater.from(syncButton.getContext()).inflate(R.layout.dialog_seek_bar, null);
                                        final EditText text = (EditText) view.findViewById(R.id.edit_text);
                                        final RuleView ruleView = (RuleView) view.findViewById(R.id.rule_view);
                                        // Keeps the text field showing the ruler's value; only the
                                        // ruler value is saved, and the text is never read back.
                                        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
                                            @Override
                                            public final void onValueChanged(float value) {
                                                text.setText(String.valueOf(value));
                                            }
                                        });
                                        // Stored offsets are in milliseconds and the ruler shows
                                        // seconds, so 1500 ms appears as 1.5.
                                        ruleView.setCurrentValue((float) index.getTimeOffsetMs() / 1000.0F);
                                        (new MaterialAlertDialogBuilder(activity)).setTitle("字幕时间轴同步").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int i) {
                                                AsyncKt.doAsync($this$doAsync, null, new Function1() {
                                                    @Override
                                                    public Object invoke(Object o) {
                                                        this.invoke((AnkoAsyncContext<AnkoAsyncContext<Button>>) o);
                                                        return Unit.INSTANCE;
                                                    }

                                                    public void invoke(@NotNull AnkoAsyncContext<AnkoAsyncContext<Button>> asyncContext) {
                                                        Intrinsics.checkNotNullParameter(asyncContext, "$this$doAsync");
                                                        // Converts back to milliseconds, truncating toward
                                                        // zero: a ruler value of 2.25 stores 2250 and -0.5
                                                        // stores -500. The write runs on a background thread
                                                        // while the alert is dismissed.
                                                        SubTitleFrameIndexDao.INSTANCE.setTimeOffset(curSubtitleUri, (int) (ruleView.getCurrentValue() * 1000));
                                                    }
                                                });
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int i) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                });
                            }

                        }
                    });
                    // Runs as soon as the lookup is queued, not after it finishes.
                    SubtitleOptionsDialog.this.dismiss();
                }

            }
        });
        final Button searchButton = this.binding.firstButton;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // With no subtitleUri the button does nothing and this dialog stays open.
                if (subtitleUri != null) {
                    String videoName = activity.getVideoName();
                    // A missing video name skips the search but still dismisses this dialog.
                    if (videoName != null) {
                        // Starts the search screen with the video name, under PlayerActivity's
                        // request code.
                        SearchSubTitleActivity.Companion.start(activity, videoName, true, PlayerActivity.Companion.getRequestCode());
                    }

                    SubtitleOptionsDialog.this.dismiss();
                }

            }
        });
        final Button vocabButton = this.binding.secondButton;
        // Opens ExamWordDialog with all frames and subtitleUri, which may be null here, then
        // dismisses this dialog.
        vocabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Button button = vocabButton;
                (new ExamWordDialog(activity, frames, "生词", subtitleUri)).show();
                SubtitleOptionsDialog.this.dismiss();
            }
        });
    }

}
