/*
 * Binds the activity_sub_title_note_list layout: a LinearLayout root with a TabLayout, a TextView
 * and a ViewPager. Both inflate paths end in bind, which finds the three children by id and
 * constructs the binding, or throws a NullPointerException naming the first id that has no view.
 * The one-argument inflate passes no parent and never attaches.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallarix.common.R;

public final class SubTitleNoteListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tabView;

  @NonNull
  public final TextView tvWords;

  @NonNull
  public final ViewPager vpSubTitle;

  public SubTitleNoteListBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabView,
      @NonNull TextView tvWords, @NonNull ViewPager vpSubTitle) {
    this.rootView = rootView;
    this.tabView = tabView;
    this.tvWords = tvWords;
    this.vpSubTitle = vpSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubTitleNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubTitleNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sub_title_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubTitleNoteListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // The lookups run tabView, then tvWords, then vpSubTitle; when several are absent, only the
    // first in this order is reported.
    missingId: {
      id = R.id.tabView;
      TabLayout tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.tvWords;
      TextView tvWords = ViewBindings.findChildViewById(rootView, id);
      if (tvWords == null) {
        break missingId;
      }

      id = R.id.vpSubTitle;
      ViewPager vpSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpSubTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the root must be a LinearLayout or the
      // cast throws.
      return new SubTitleNoteListBinding((LinearLayout) rootView, tabView, tvWords, vpSubTitle);
    }
    // getResourceName converts the integer id left by the failed lookup into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
