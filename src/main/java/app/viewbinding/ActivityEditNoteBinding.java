/*
 * Binds the note editing screen, whose ScrollView root holds a note text field, the input layout
 * around it, a collect icon and a subtitle text. Instances are built through bind, either directly
 * or through inflate, and bind builds nothing unless all four views are found.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jallarix.common.R;

public final class ActivityEditNoteBinding implements ViewBinding {
    @NonNull
    public final TextInputEditText etNote;
    @NonNull
    public final TextInputLayout etNoteLayout;
    @NonNull
    public final ImageView ivCollect;
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final TextView tvSubTitle;

    /**
     * The edit text and its TextInputLayout are kept as separate fields and refer to different
     * views in the tree.
     */
    public ActivityEditNoteBinding(@NonNull ScrollView rootView2, @NonNull TextInputEditText etNote2, @NonNull TextInputLayout etNoteLayout2, @NonNull ImageView ivCollect2, @NonNull TextView tvSubTitle2) {
        this.rootView = rootView2;
        this.etNote = etNote2;
        this.etNoteLayout = etNoteLayout2;
        this.ivCollect = ivCollect2;
        this.tvSubTitle = tvSubTitle2;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityEditNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload; the result is not attached to any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params at this point; attaching happens below, and only
        // with a non-null parent.
        View root = inflater.inflate(R.layout.activity_edit_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditNoteBinding bind(@NonNull View rootView2) {
        // Each lookup sits inside the previous one's success, so the order etNote, etNoteLayout,
        // ivCollect, tvSubTitle decides which view is reported when several are missing.
        int i = R.id.etNote;
        TextInputEditText etNote2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
        if (etNote2 != null) {
            i = R.id.etNoteLayout;
            TextInputLayout etNoteLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView2, i);
            if (etNoteLayout2 != null) {
                i = R.id.ivCollect;
                ImageView ivCollect2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                if (ivCollect2 != null) {
                    i = R.id.tvSubTitle;
                    TextView tvSubTitle2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                    if (tvSubTitle2 != null) {
                        // This cast requires the root to be a ScrollView.
                        return new ActivityEditNoteBinding((ScrollView) rootView2, etNote2, etNoteLayout2, ivCollect2, tvSubTitle2);
                    }
                }
            }
        }
        // i still holds the ID of the lookup that failed, and getResourceName converts it for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
