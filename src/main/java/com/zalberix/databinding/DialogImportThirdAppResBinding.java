/*
 * Binds the dialog_import_third_app_res layout, whose root is a ScrollView holding one required
 * TextView. With only a single child to find, bind checks it directly instead of using a labeled
 * block, and inflate feeds it a freshly inflated tree.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogImportThirdAppResBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView tvContent;

  public DialogImportThirdAppResBinding(@NonNull ScrollView rootView,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImportThirdAppResBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImportThirdAppResBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_import_third_app_res, parent, false);
    // A null parent combined with attachToParent true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImportThirdAppResBinding bind(@NonNull View rootView) {
    // Only one id is looked up, so the failure message can name R.id.tvContent directly without
    // tracking which lookup failed.
    TextView tv_content = ViewBindings.findChildViewById(rootView, R.id.tvContent);
    if (tv_content == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tvContent);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must itself be a ScrollView, or this cast throws ClassCastException.
    return new DialogImportThirdAppResBinding((ScrollView) rootView, tv_content);
  }
}
