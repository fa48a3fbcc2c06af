/*
 * Wraps the activity_open_web_video layout in a binding object that holds eight typed child views
 * under a ScrollView root. inflate builds the tree, optionally adds it to a parent, and passes it
 * to bind. bind resolves each id in turn and either constructs the binding or throws, naming the
 * first id it could not find. Every reference is final, so a binding describes one inflated tree
 * for its whole life.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ActivityOpenWebVideoBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final ConstraintLayout clRecents;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final ImageView ivClearHistory;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvDesTitle;

  @NonNull
  public final TextView tvRecents;

  public ActivityOpenWebVideoBinding(@NonNull ScrollView rootView, @NonNull Button btnOpen,
      @NonNull ConstraintLayout clRecents, @NonNull AppCompatEditText etInput,
      @NonNull ImageView ivClearHistory, @NonNull RecyclerView rvHistory, @NonNull TextView tvDes,
      @NonNull TextView tvDesTitle, @NonNull TextView tvRecents) {
    this.rootView = rootView;
    this.btnOpen = btnOpen;
    this.clRecents = clRecents;
    this.etInput = etInput;
    this.ivClearHistory = ivClearHistory;
    this.rvHistory = rvHistory;
    this.tvDes = tvDes;
    this.tvDesTitle = tvDesTitle;
    this.tvRecents = tvRecents;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenWebVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the root's layout_ attributes then have
    // no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenWebVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, so the view is added exactly once, through the
    // addView below.
    View root = inflater.inflate(R.layout.activity_open_web_video, parent, false);
    // When this is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as any tree handed to bind directly.
    return bind(root);
  }

  @NonNull
  public static ActivityOpenWebVideoBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; when a check breaks out of the labeled block, it is left at
    // the failed id.
    int id;
    missingId: {
      id = R.id.btnOpen;
      Button btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.clRecents;
      ConstraintLayout clRecents = ViewBindings.findChildViewById(rootView, id);
      if (clRecents == null) {
        break missingId;
      }

      id = R.id.etInput;
      // The requested type follows the declared local, so a view with this id but another class
      // fails with ClassCastException rather than taking the break path.
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ivClearHistory;
      ImageView ivClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivClearHistory == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvDesTitle;
      TextView tvDesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDesTitle == null) {
        break missingId;
      }

      id = R.id.tvRecents;
      TextView tvRecents = ViewBindings.findChildViewById(rootView, id);
      if (tvRecents == null) {
        break missingId;
      }

      // The root cast runs only here, after all eight lookups, so a missing child is reported
      // before a wrong root type.
      return new ActivityOpenWebVideoBinding((ScrollView) rootView, btnOpen, clRecents, etInput,
          ivClearHistory, rvHistory, tvDes, tvDesTitle, tvRecents);
    }
    // Message example: "Missing required view with ID: com.zalberix:id/btnOpen".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
