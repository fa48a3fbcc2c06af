/*
 * Binds the base_recyclerview layout after its views are inflated directly into an existing
 * parent, so the binding has no root of its own. inflate attaches the layout's views to parent and
 * then binds parent. bind looks up emptyView, the lyData LinearLayout and the SwipeRecyclerView by
 * id, and throws a NullPointerException naming the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class BaseRecyclerViewBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view passed to bind, not a view created from the
   * layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout lyData;

  @NonNull
  public final SwipeRecyclerView rvList;

  public BaseRecyclerViewBinding(@NonNull View rootView, @NonNull TextView emptyView,
      @NonNull LinearLayout lyData, @NonNull SwipeRecyclerView rvList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.lyData = lyData;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException with the message parent
    // before any inflation, whatever the NonNull annotation says.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this overload attaches the inflated views to parent, which is why bind
    // is given parent.
    inflater.inflate(R.layout.base_recyclerview, parent);
    return bind(parent);
  }

  @NonNull
  public static BaseRecyclerViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.lyData;
      LinearLayout lyData = ViewBindings.findChildViewById(rootView, id);
      if (lyData == null) {
        break missingId;
      }

      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new BaseRecyclerViewBinding(rootView, emptyView, lyData, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
