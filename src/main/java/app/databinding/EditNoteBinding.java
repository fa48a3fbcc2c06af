/*
 * Binds the activity_edit_note layout: a ScrollView root holding a TextInputLayout, a
 * TextInputEditText, an ImageView and two TextViews. inflate builds the layout without attaching
 * it, adds it to the parent only when asked, and passes the root to bind. bind resolves the five
 * children by id in a fixed order. The first one missing ends the search and is named in a
 * NullPointerException, so a returned binding has every field set.
 */
package app.databinding;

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

public final class EditNoteBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextInputEditText etNote;

  @NonNull
  public final TextInputLayout etNoteLayout;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final TextView tvAiExplain;

  @NonNull
  public final TextView tvSubTitle;

  public EditNoteBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText etNote,
      @NonNull TextInputLayout etNoteLayout, @NonNull ImageView ivCollect,
      @NonNull TextView tvAiExplain, @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.etNote = etNote;
    this.etNoteLayout = etNoteLayout;
    this.ivCollect = ivCollect;
    this.tvAiExplain = tvAiExplain;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params without adding the view, so
    // the addView below alone decides whether the view is attached.
    View root = inflater.inflate(R.layout.activity_edit_note, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here raises a
      // NullPointerException, so callers of this overload must pass a parent in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditNoteBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.etNote;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.etNoteLayout;
      TextInputLayout etNoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (etNoteLayout == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.tvAiExplain;
      TextView tvAiExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvAiExplain == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; calling bind on any other view type
      // throws ClassCastException after all the lookups succeed.
      return new EditNoteBinding((ScrollView) rootView, etNote, etNoteLayout, ivCollect, tvAiExplain,
          tvSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
