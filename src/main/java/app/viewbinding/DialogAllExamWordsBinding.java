/*
 * Binds the dialog_all_exam_words layout to typed fields: a LinearLayout root holding an
 * AutoLineLayout of exam types, a SwipeRecyclerView of words and a word-count TextView. inflate
 * creates the tree and passes the root to bind. bind checks lyExamTypes, rvWords and tvWordNum in
 * that order and throws a NullPointerException naming the first one not found. The fields are
 * final and set once in the constructor, so a binding keeps referring to the views of the tree it
 * was built from.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.jallarix.common.ui.widget.AutoLineLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class DialogAllExamWordsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AutoLineLayout examTypesLayout;

  @NonNull
  public final SwipeRecyclerView wordsList;

  @NonNull
  public final TextView wordNumText;

  public DialogAllExamWordsBinding(@NonNull LinearLayout rootLayout,
      @NonNull AutoLineLayout examTypesLayout, @NonNull SwipeRecyclerView wordsList,
      @NonNull TextView wordNumText) {
    this.rootLayout = rootLayout;
    this.examTypesLayout = examTypesLayout;
    this.wordsList = wordsList;
    this.wordNumText = wordNumText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogAllExamWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and the caller must place it in a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAllExamWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_all_exam_words, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The inflater gets false
      // regardless, so the root is added exactly once, here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllExamWordsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lyExamTypes;
      AutoLineLayout examTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (examTypesLayout == null) {
        break missingId;
      }

      id = R.id.rvWords;
      SwipeRecyclerView wordsList = ViewBindings.findChildViewById(rootView, id);
      if (wordsList == null) {
        break missingId;
      }

      id = R.id.tvWordNum;
      TextView wordNumText = ViewBindings.findChildViewById(rootView, id);
      if (wordNumText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new DialogAllExamWordsBinding((LinearLayout) rootView, examTypesLayout, wordsList,
          wordNumText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
