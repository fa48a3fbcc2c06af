/*
 * Binds the activity_base_list layout, whose RelativeLayout root contains the emptyView TextView,
 * a LinearLayout, a SwipeRecyclerView and a MaterialDivider. inflate and bind follow one path:
 * inflate unattached, attach on request, then look up the children by id and throw a
 * NullPointerException naming the first one missing. getRecyclerView and getDataLayout return the
 * same objects as the rvList and lyData fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class BaseListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout lyData;

  /**
   * rlContent is not a separate child: bind fills it with the root itself, so it and rootView are
   * the same object.
   */
  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final SwipeRecyclerView rvList;

  @NonNull
  public final MaterialDivider vDivider;

  public BaseListBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyView,
      @NonNull LinearLayout lyData, @NonNull RelativeLayout rlContent,
      @NonNull SwipeRecyclerView rvList, @NonNull MaterialDivider vDivider) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.lyData = lyData;
    this.rlContent = rlContent;
    this.rvList = rvList;
    this.vDivider = vDivider;
  }

  /** Callers name the list and the data container by these names. */
  @NonNull
  public SwipeRecyclerView getRecyclerView() { return rvList; }

  @NonNull
  public LinearLayout getDataLayout() { return lyData; }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only supplies layout params here; the view is added to it only if
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_base_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseListBinding bind(@NonNull View rootView) {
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

      // No lookup is done because the content container is the root itself; this step cannot fail,
      // so id is left unchanged.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.vDivider;
      MaterialDivider vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Both the root argument and rlContent receive the same cast root.
      return new BaseListBinding((RelativeLayout) rootView, emptyView, lyData, rlContent, rvList,
          vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
