/*
 * Binds a search list layout: a linear-layout root, a cancel and a confirm button, a swipe
 * recycler view and a search edit view. bind resolves the four children in a fixed order and
 * builds the holder only when all four are present. Otherwise it throws NullPointerException
 * naming the first missing id. The inflate overloads load the layout, attach it only on request,
 * and finish in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.R;
import com.jallarix.kankan.ui.view.SearchEditView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  @NonNull
  public final SearchEditView searchView;

  public SearchListBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull SwipeRecyclerView recyclerView,
      @NonNull SearchEditView searchView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The order is cancelButton, confirmButton, recyclerView, searchView; a layout missing both
    // recyclerView and searchView is reported as missing recyclerView, because the search stops at
    // the first break.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      SwipeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reaching this lookup means the three views before it were all found.
      id = R.id.searchView;
      SearchEditView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Only here do all four lookups count as found; the cast then requires the root to be a
      // LinearLayout.
      return new SearchListBinding((LinearLayout) rootView, cancelButton, confirmButton,
          recyclerView, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's layout params from the layout file are not
    // applied until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it instead, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
