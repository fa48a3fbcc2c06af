/*
 * Binds the language selection dialog: a RelativeLayout root with the ImageView btnClose, the
 * SwipeRecyclerView srvLanguages and the text views tvComplete, tvTip and tvTitle. The inflate
 * overloads inflate R.layout.dialog_select_languages and funnel into bind, which finds each child
 * by ID and builds the holder. Unlike the other fields, rlDesc is never looked up. bind passes the
 * root for it, so root and rlDesc refer to one view.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class DialogSelectLanguagesBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView btnClose;

  /**
   * Same object as root; changing its layout or visibility changes the whole dialog, not a
   * sub-region.
   */
  @NonNull
  public final RelativeLayout rlDesc;

  @NonNull
  public final SwipeRecyclerView srvLanguages;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  public DialogSelectLanguagesBinding(@NonNull RelativeLayout root, @NonNull ImageView btnClose,
      @NonNull RelativeLayout rlDesc, @NonNull SwipeRecyclerView srvLanguages,
      @NonNull TextView tvComplete, @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.root = root;
    this.btnClose = btnClose;
    this.rlDesc = rlDesc;
    this.srvLanguages = srvLanguages;
    this.tvComplete = tvComplete;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogSelectLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_languages, parent, false);
    // The parent is dereferenced only here, so a null parent is acceptable when attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectLanguagesBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is btnClose, srvLanguages, tvComplete, tvTip, tvTitle, and the first miss exits
    // with id set to that view's ID.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // rlDesc is the root view itself
      RelativeLayout rlDesc = (RelativeLayout) rootView;

      // No lookup precedes this one for rlDesc, so id never holds an ID for rlDesc, and a
      // missing-view error can never name it.
      id = R.id.srvLanguages;
      SwipeRecyclerView srvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (srvLanguages == null) {
        break missingId;
      }

      id = R.id.tvComplete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView fills both the root and rlDesc parameters, after a cast that throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new DialogSelectLanguagesBinding((RelativeLayout) rootView, btnClose, rlDesc,
          srvLanguages, tvComplete, tvTip, tvTitle);
    }
    // Example: a layout without tvTip gets past tvComplete, leaves id at R.id.tvTip, and reports
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
