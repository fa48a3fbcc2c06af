/*
 * Runs on the main thread after the background index build finishes. It hides the loading view,
 * rebuilds the type chips from the index keys and re-applies the dialog's selected type. If the
 * map has no groups, it dismisses the dialog.
 */
package exam.word;

import android.widget.TextView;

import com.solratra.common.ui.activity.base.BaseMvpActivity;

import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

final class TypeSelectAction extends Lambda implements Function1 {
    private final ExamWordDialog dialog;

    TypeSelectAction(ExamWordDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    public final void process(@NotNull ExamWordDialog it) {
        ((BaseMvpActivity) dialog.getActivity()).hideLoading();
        // Old chips are removed first, so repeated shows do not stack duplicate chips.
        ExamWordDialog.bindingOf(dialog).lyExamTypes.removeAllViews();
        Map<String, TreeSet<String>> groups = Objects.requireNonNull(ExamWordDialog.examWordsOf(dialog)).getTypeToWords();
        if (groups == null || groups.isEmpty()) {
            dialog.dismiss();
        } else {
            ExamWordDialog target = dialog;
            for (String type : Objects.requireNonNull(ExamWordDialog.examWordsOf(dialog)).getTypeToWords().keySet()) {
                TextView tv = target.createTypeView();
                tv.setText(type);
                // The tag is what applyType compares against selectedType to decide which chip is
                // highlighted.
                tv.setTag(type);
                tv.setOnClickListener(new TypeClickListener(tv, target, type));
                ExamWordDialog.bindingOf(target).lyExamTypes.addView(tv);
            }
            // Re-applies the stored type instead of a fixed one; if that type has no group, the
            // list is shown empty.
            ExamWordDialog.applyTypeFor(dialog, ExamWordDialog.selectedTypeOf(dialog));
        }
    }

    @Override
    public Object invoke(Object p1) {
        process((ExamWordDialog) p1);
        return Unit.INSTANCE;
    }
}
