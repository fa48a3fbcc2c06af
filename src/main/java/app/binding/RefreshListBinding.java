/*
 * Lets code reach the pull-to-refresh frame and swipe list of a refresh list layout by field,
 * under a linear-layout root. A fresh layout comes only from the three-argument inflate, while an
 * existing view goes through bind. Both paths end in the same ordered lookups and the same
 * exception when a child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.R;
import com.jallarix.kankan.ui.view.JallarixPtrLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Holds the views of layout_list_with_refresh: an JallarixPtrLayout and a SwipeRecyclerView.
 */
public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final JallarixPtrLayout barPtrFrame;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  public RefreshListBinding(@NonNull LinearLayout rootView,
      @NonNull JallarixPtrLayout barPtrFrame, @NonNull SwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.barPtrFrame = barPtrFrame;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The frame is looked up before the list, and a break leaves id set to the failed lookup so
    // its name can be reported.
    missingId: {
      id = R.id.bar_ptr_frame;
      JallarixPtrLayout barPtrFrame = ViewBindings.findChildViewById(rootView, id);
      if (barPtrFrame == null) {
        break missingId;
      }

      // findChildViewById returns a generic type that is cast at this assignment, so a view with
      // this id that is not a SwipeRecyclerView throws ClassCastException here instead of taking
      // the missing-view path.
      id = R.id.recyclerView;
      SwipeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new RefreshListBinding((LinearLayout) rootView, barPtrFrame, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the layout's root as the returned view;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_list_with_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
