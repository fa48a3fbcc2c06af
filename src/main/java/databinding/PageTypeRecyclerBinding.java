package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binding for page_type_recycler: a pull-to-refresh frame around the paged list of typed rows.
 */
public final class PageTypeRecyclerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PtrFrameLayout prPull;

  @NonNull
  public final SwipeRecyclerView rvPageList;

  public PageTypeRecyclerBinding(@NonNull FrameLayout rootView, @NonNull PtrFrameLayout prPull,
      @NonNull SwipeRecyclerView rvPageList) {
    this.rootView = rootView;
    this.prPull = prPull;
    this.rvPageList = rvPageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTypeRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTypeRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.page_type_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTypeRecyclerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.prPull;
      PtrFrameLayout prPull = ViewBindings.findChildViewById(rootView, id);
      if (prPull == null) {
        break missingId;
      }

      id = R.id.rvPageList;
      SwipeRecyclerView rvPageList = ViewBindings.findChildViewById(rootView, id);
      if (rvPageList == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new PageTypeRecyclerBinding((FrameLayout) rootView, prPull, rvPageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
