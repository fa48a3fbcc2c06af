/*
 * Binds a frame-rooted layout holding a PageRecyclerView. inflate builds the view tree and hands
 * the root to bind; bind alone works on an existing root. bind finds the recycler child and wraps
 * it with the root in an immutable holder, or throws naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.ui.view.PageRecyclerView;

public final class PageRecyclerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PageRecyclerView pageRecycler;

  public PageRecyclerBinding(@NonNull FrameLayout rootView,
      @NonNull PageRecyclerView pageRecycler) {
    this.rootView = rootView;
    this.pageRecycler = pageRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is given as a literal resource id. As in the other bindings, parent only supplies
    // layout params, and adding to it happens afterwards.
    View root = inflater.inflate(2131492907, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This literal id is the one passed to getResourceName below when the recycler child is
      // absent.
      id = 2131296769;
      PageRecyclerView pageRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pageRecycler == null) {
        break missingId;
      }

      return new PageRecyclerBinding((FrameLayout) rootView, pageRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
