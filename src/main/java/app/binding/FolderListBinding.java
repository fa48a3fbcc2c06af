/*
 * Wraps the folder-list layout and exposes its root and four child views as final fields. inflate
 * builds the view tree from the layout resource, adds it to the parent only on request, then
 * passes the root to bind. bind looks up each required child by id in a fixed order and either
 * builds the binding or throws, naming the first id it could not find. Going through bind means
 * every field held by the binding was found in the inflated tree.
 */
package app.binding;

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

import com.umeng.umcrash.R;
import com.jallarix.kankan.ui.view.FolderLevelView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;

public final class FolderListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final FolderLevelView tvPath;

  public FolderListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llBottom,
      @NonNull SwipeRecyclerView recyclerView, @NonNull StickyNestedScrollView scrollView,
      @NonNull TextView title, @NonNull FolderLevelView tvPath) {
    this.rootView = rootView;
    this.llBottom = llBottom;
    this.recyclerView = recyclerView;
    this.title = title;
    this.tvPath = tvPath;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing parent lets the inflater give the root layout params that match it, while false
    // delays attaching so that the attachToRoot check below decides it.
    View root = inflater.inflate(R.layout.layout_folder_list, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, reported when that view is missing.
    int id;
    // Each failed lookup breaks out of this block to the throw below, so the constructor runs only
    // once all five lookups succeed, the scroll view's included. The lookup order decides which id
    // is reported when several are missing: llFolderBottom is checked first, then rvFolderList,
    // and so on.
    missingId: {
      id = R.id.llFolderBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.rvFolderList;
      SwipeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      StickyNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvFolderTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vFolderPath;
      FolderLevelView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      // The cast needs the bound root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, and only after all lookups have passed.
      return new FolderListBinding((RelativeLayout) rootView, llBottom, recyclerView, scrollView,
          title, tvPath);
    }
    // getResourceName turns the numeric id left in id back into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
