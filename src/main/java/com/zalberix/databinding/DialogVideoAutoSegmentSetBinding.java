/*
 * Binds the auto-segment settings dialog: a LinearLayout root with the Button btnReSegment, the
 * RecyclerView rvSegmentList and the TextView tvDescription. Both inflate overloads inflate
 * R.layout.dialog_video_auto_segment_set and pass the result to bind. bind resolves the three
 * children in field order, constructs the holder only when all are present, and otherwise throws
 * with the missing ID's resource name.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogVideoAutoSegmentSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnReSegment;

  @NonNull
  public final RecyclerView rvSegmentList;

  @NonNull
  public final TextView tvDescription;

  public DialogVideoAutoSegmentSetBinding(@NonNull LinearLayout root, @NonNull Button btnReSegment,
      @NonNull RecyclerView rvSegmentList, @NonNull TextView tvDescription) {
    this.root = root;
    this.btnReSegment = btnReSegment;
    this.rvSegmentList = rvSegmentList;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogVideoAutoSegmentSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoAutoSegmentSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives correct layout params while still returning
    // the inflated view, which bind requires.
    View root = inflater.inflate(R.layout.dialog_video_auto_segment_set, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoAutoSegmentSetBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup. The code after the block therefore always knows which ID
    // failed without extra bookkeeping.
    missingId: {
      id = R.id.btnReSegment;
      Button btnReSegment = ViewBindings.findChildViewById(rootView, id);
      if (btnReSegment == null) {
        break missingId;
      }

      id = R.id.rvSegmentList;
      RecyclerView rvSegmentList = ViewBindings.findChildViewById(rootView, id);
      if (rvSegmentList == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the layout's top. A different root type throws
      // ClassCastException, not the missing-view error.
      return new DialogVideoAutoSegmentSetBinding((LinearLayout) rootView, btnReSegment,
          rvSegmentList, tvDescription);
    }
    // Example: if btnReSegment exists but rvSegmentList does not, the block exits with id equal to
    // R.id.rvSegmentList, and tvDescription is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
