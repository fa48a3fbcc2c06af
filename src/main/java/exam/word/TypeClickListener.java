/*
 * Handles a click on one type chip by switching the dialog to that chip's type through
 * applyTypeFor.
 */
package exam.word;

import android.view.View;
import android.widget.TextView;

final class TypeClickListener implements View.OnClickListener {
    private final View itemView;
    private final ExamWordDialog dialog;
    private final String type;

    TypeClickListener(View itemView, ExamWordDialog dialog, String type) {
        this.itemView = itemView;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        TextView typeView = (TextView) itemView;
        // This reloads the word list and updates both the chip highlight and the count label.
        ExamWordDialog.applyTypeFor(dialog, type);

    }
}
