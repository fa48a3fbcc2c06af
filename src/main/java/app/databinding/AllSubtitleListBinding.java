/*
 * Binds the activity_all_subtitle_list layout: a LinearLayout root holding the btnConfirm Button
 * and a SubTitleNoteListWithFastScroll list. inflate creates the layout without attaching it, adds
 * it to the parent only when asked, and passes the root to bind. bind finds both children by id in
 * order and stops at the first one that is absent, so a constructed binding never holds a null
 * view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.jallarix.common.ui.view.SubTitleNoteListWithFastScroll;

public final class AllSubtitleListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final SubTitleNoteListWithFastScroll rvList;

  public AllSubtitleListBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull SubTitleNoteListWithFastScroll rvList) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllSubtitleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllSubtitleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_subtitle_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllSubtitleListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found, so the code after the block reports the right name.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rvList;
      SubTitleNoteListWithFastScroll rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new AllSubtitleListBinding((LinearLayout) rootView, btnConfirm, rvList);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
