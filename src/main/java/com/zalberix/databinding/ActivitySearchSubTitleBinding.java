/*
 * Wraps the inflated activity_search_sub_title layout so callers get its root LinearLayout and
 * four child views as typed final fields instead of repeated lookups. Both inflate overloads
 * funnel into bind. bind looks up each child by ID in a fixed order and throws as soon as one is
 * absent, so a constructed instance holds all four views.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.SearchEditView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivitySearchSubTitleBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to LinearLayout, and getRoot hands it
   * back.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button btnLocal;

  @NonNull
  public final Button btnZmk;

  @NonNull
  public final SwipeRecyclerView rvList;

  @NonNull
  public final SearchEditView sevSearch;

  public ActivitySearchSubTitleBinding(@NonNull LinearLayout rootLayout, @NonNull Button btnLocal,
      @NonNull Button btnZmk, @NonNull SwipeRecyclerView rvList, @NonNull SearchEditView sevSearch) {
    this.rootLayout = rootLayout;
    this.btnLocal = btnLocal;
    this.btnZmk = btnZmk;
    this.rvList = rvList;
    this.sevSearch = sevSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivitySearchSubTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchSubTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so here parent only supplies layout
    // parameters. The explicit addView below does the attaching, and a true flag with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.activity_search_sub_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchSubTitleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A break leaves id holding the ID that failed. For example, with btnZmk absent the message
    // names btnZmk and the already found btnLocal is dropped.
    missingId: {
      id = R.id.btnLocal;
      Button btnLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnLocal == null) {
        break missingId;
      }

      id = R.id.btnZmk;
      Button btnZmk = ViewBindings.findChildViewById(rootView, id);
      if (btnZmk == null) {
        break missingId;
      }

      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.sevSearch;
      SearchEditView sevSearch = ViewBindings.findChildViewById(rootView, id);
      if (sevSearch == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout, or bind throws ClassCastException.
      return new ActivitySearchSubTitleBinding((LinearLayout) rootView, btnLocal, btnZmk, rvList,
          sevSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
