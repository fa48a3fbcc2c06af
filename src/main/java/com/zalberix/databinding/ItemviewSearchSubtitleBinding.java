/*
 * Binds a subtitle search result item: a LinearLayout root with two TextViews, tvLanguage and
 * tvName. inflate inflates the layout resource, optionally attaches it to a parent, and delegates
 * to bind, while bind also accepts a tree inflated elsewhere. A binding is produced only when both
 * ids are found.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class ItemviewSearchSubtitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvName;

  public ItemviewSearchSubtitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLanguage, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvLanguage = tvLanguage;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewSearchSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false. The view stays unattached, and its root layout_
    // attributes go unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewSearchSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item's own root for bind. The parent, when present,
    // only shapes the layout params.
    View root = inflater.inflate(R.layout.itemview_search_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewSearchSubtitleBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. tvLanguage and tvName share a type, so only their
      // order keeps them apart.
      return new ItemviewSearchSubtitleBinding((LinearLayout) rootView, tvLanguage, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if tvLanguage is missing, id is R.id.tvLanguage after the first lookup, tvName is
    // skipped, and the message names tvLanguage.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
