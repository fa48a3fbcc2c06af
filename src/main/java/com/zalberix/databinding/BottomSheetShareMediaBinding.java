/*
 * Turns the bottom_sheet_share_media layout into an object whose fields hold its root LinearLayout
 * plus three ImageViews, three ConstraintLayouts, a text view and two dividers. Creation runs from
 * inflate to bind to the constructor. bind resolves every child by id and fails at the first one
 * that is absent, so an object built by bind never holds a null field. The constructor only stores
 * its arguments, so code that calls it directly must supply matching views itself.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.zalberix.R;

public final class BottomSheetShareMediaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivExportAudio;

  @NonNull
  public final ImageView ivExportSubtitle;

  @NonNull
  public final ImageView ivExportToTinglee;

  @NonNull
  public final ConstraintLayout lyExportAudio;

  @NonNull
  public final ConstraintLayout lyExportSubtitle;

  @NonNull
  public final ConstraintLayout lyExportToTinglee;

  @NonNull
  public final AppCompatTextView tv31;

  @NonNull
  public final MaterialDivider vDivider;

  @NonNull
  public final MaterialDivider vDivider2;

  public BottomSheetShareMediaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivExportAudio, @NonNull ImageView ivExportSubtitle,
      @NonNull ImageView ivExportToTinglee, @NonNull ConstraintLayout lyExportAudio,
      @NonNull ConstraintLayout lyExportSubtitle, @NonNull ConstraintLayout lyExportToTinglee,
      @NonNull AppCompatTextView tv31, @NonNull MaterialDivider vDivider,
      @NonNull MaterialDivider vDivider2) {
    this.rootView = rootView;
    this.ivExportAudio = ivExportAudio;
    this.ivExportSubtitle = ivExportSubtitle;
    this.ivExportToTinglee = ivExportToTinglee;
    this.lyExportAudio = lyExportAudio;
    this.lyExportSubtitle = lyExportSubtitle;
    this.lyExportToTinglee = lyExportToTinglee;
    this.tv31 = tv31;
    this.vDivider = vDivider;
    this.vDivider2 = vDivider2;
  }

  /**
   * Returns the root typed as LinearLayout, which is narrower than the View that ViewBinding
   * declares, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the tree detached from any parent; the caller must add getRoot() to a view group or
   * window itself.
   */
  @NonNull
  public static BottomSheetShareMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetShareMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching, makes the call return the inflated root rather than
    // the parent, while the parent still supplies layout params; the explicit addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.bottom_sheet_share_media, parent, false);
    // attachToParent set to true requires a non-null parent, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetShareMediaBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so the first missing view can be reported by name.
    int id;
    // Each successful lookup falls through to the return at the end of the block, so only a break
    // reaches the throw after it, with id still set to the view that was not found. For example,
    // if the three ImageViews are found but lyExportAudio is not, the break leaves id at
    // R.id.lyExportAudio, the later lookups never run, and the message names that resource.
    missingId: {
      id = R.id.ivExportAudio;
      ImageView ivExportAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivExportAudio == null) {
        break missingId;
      }

      id = R.id.ivExportSubtitle;
      ImageView ivExportSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ivExportSubtitle == null) {
        break missingId;
      }

      id = R.id.ivExportToTinglee;
      ImageView ivExportToTinglee = ViewBindings.findChildViewById(rootView, id);
      if (ivExportToTinglee == null) {
        break missingId;
      }

      id = R.id.lyExportAudio;
      ConstraintLayout lyExportAudio = ViewBindings.findChildViewById(rootView, id);
      if (lyExportAudio == null) {
        break missingId;
      }

      id = R.id.lyExportSubtitle;
      ConstraintLayout lyExportSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (lyExportSubtitle == null) {
        break missingId;
      }

      id = R.id.lyExportToTinglee;
      ConstraintLayout lyExportToTinglee = ViewBindings.findChildViewById(rootView, id);
      if (lyExportToTinglee == null) {
        break missingId;
      }

      id = R.id.tv31;
      AppCompatTextView tv31 = ViewBindings.findChildViewById(rootView, id);
      if (tv31 == null) {
        break missingId;
      }

      id = R.id.vDivider;
      MaterialDivider vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.vDivider2;
      MaterialDivider vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of another type fails
      // here with ClassCastException.
      return new BottomSheetShareMediaBinding((LinearLayout) rootView, ivExportAudio,
          ivExportSubtitle, ivExportToTinglee, lyExportAudio, lyExportSubtitle, lyExportToTinglee,
          tv31, vDivider, vDivider2);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
