/*
 * Gives typed access to the views of the dialog_all_exam_words layout. inflate builds the layout
 * unattached, adds it to a parent only on request, and passes the root to bind. bind looks up the
 * four required children by id and hands them, with the root, to the constructor. A binding is
 * returned only once every child is found; otherwise bind throws a NullPointerException that names
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class AllExamWordsDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout lyExamTypes;

  @NonNull
  public final SwipeRecyclerView rvWords;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvWordNum;

  public AllExamWordsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout lyExamTypes, @NonNull SwipeRecyclerView rvWords,
      @NonNull TextView tvExport, @NonNull TextView tvWordNum) {
    this.rootView = rootView;
    this.lyExamTypes = lyExamTypes;
    this.rvWords = rvWords;
    this.tvExport = tvExport;
    this.tvWordNum = tvWordNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllExamWordsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllExamWordsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params, while the returned
    // view is still the layout's own root, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_all_exam_words, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent; the one-argument
      // inflate always passes false, so it never touches a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllExamWordsDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.lyExamTypes;
      FlexboxLayout lyExamTypes = ViewBindings.findChildViewById(rootView, id);
      if (lyExamTypes == null) {
        break missingId;
      }

      id = R.id.rvWords;
      SwipeRecyclerView rvWords = ViewBindings.findChildViewById(rootView, id);
      if (rvWords == null) {
        break missingId;
      }

      id = R.id.tvExport;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvWordNum;
      TextView tvWordNum = ViewBindings.findChildViewById(rootView, id);
      if (tvWordNum == null) {
        break missingId;
      }

      // The root must be the LinearLayout the layout declares; any other view type fails this cast
      // with a ClassCastException.
      return new AllExamWordsDialogBinding((LinearLayout) rootView, lyExamTypes, rvWords, tvExport,
          tvWordNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
