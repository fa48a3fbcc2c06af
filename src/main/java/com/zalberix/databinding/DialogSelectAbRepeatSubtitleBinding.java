/*
 * Wraps the A-B repeat subtitle selection dialog: a LinearLayout root holding the RecyclerView
 * rvList and the text views tvDesSelect1, tvDesSelect2, tvDesUnselect and tvFinished. Callers
 * either inflate R.layout.dialog_select_ab_repeat_subtitle through the inflate overloads or hand
 * an existing view to bind. Both paths end in bind, which resolves all five children before
 * construction. A lookup failure stops construction and throws, so no partly filled instance is
 * ever returned.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogSelectAbRepeatSubtitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvDesSelect1;

  @NonNull
  public final TextView tvDesSelect2;

  @NonNull
  public final TextView tvDesUnselect;

  @NonNull
  public final TextView tvFinished;

  public DialogSelectAbRepeatSubtitleBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView rvList, @NonNull TextView tvDesSelect1, @NonNull TextView tvDesSelect2,
      @NonNull TextView tvDesUnselect, @NonNull TextView tvFinished) {
    this.root = root;
    this.rvList = rvList;
    this.tvDesSelect1 = tvDesSelect1;
    this.tvDesSelect2 = tvDesSelect2;
    this.tvDesUnselect = tvDesUnselect;
    this.tvFinished = tvFinished;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogSelectAbRepeatSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectAbRepeatSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; the inflated view, not the parent, is
    // what bind receives.
    View root = inflater.inflate(R.layout.dialog_select_ab_repeat_subtitle, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here, so callers must pass both or
      // neither.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectAbRepeatSubtitleBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in field order. The first null result exits the block with id still naming
    // that view, which skips the remaining lookups.
    missingId: {
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvDesSelect1;
      TextView tvDesSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesSelect1 == null) {
        break missingId;
      }

      id = R.id.tvDesSelect2;
      TextView tvDesSelect2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesSelect2 == null) {
        break missingId;
      }

      id = R.id.tvDesUnselect;
      TextView tvDesUnselect = ViewBindings.findChildViewById(rootView, id);
      if (tvDesUnselect == null) {
        break missingId;
      }

      id = R.id.tvFinished;
      TextView tvFinished = ViewBindings.findChildViewById(rootView, id);
      if (tvFinished == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; if the layout's root changes
      // type, this throws ClassCastException rather than the missing-view error.
      return new DialogSelectAbRepeatSubtitleBinding((LinearLayout) rootView, rvList, tvDesSelect1,
          tvDesSelect2, tvDesUnselect, tvFinished);
    }
    // Example: if only tvDesSelect2 is absent, rvList and tvDesSelect1 are found, id becomes
    // R.id.tvDesSelect2, and its resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
