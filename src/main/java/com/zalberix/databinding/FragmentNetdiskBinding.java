/*
 * Binds fragment_netdisk, whose root must be a ScrollView, to its full-version row and its two
 * SuperTextView entries. Both inflate overloads inflate the layout and hand it to bind. bind looks
 * the three children up in a fixed order and throws on the first one missing, so a binding holds
 * every view.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

/**
 * Binding for fragment_netdisk: the Baidu and Aliyun entries and the full-version row.
 */
public final class FragmentNetdiskBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout lyFullVersion;

  @NonNull
  public final SuperTextView stvAliyunNetdisk;

  @NonNull
  public final SuperTextView stvBaiduNetdisk;

  public FragmentNetdiskBinding(@NonNull ScrollView rootView, @NonNull LinearLayout lyFullVersion,
      @NonNull SuperTextView stvAliyunNetdisk, @NonNull SuperTextView stvBaiduNetdisk) {
    this.rootView = rootView;
    this.lyFullVersion = lyFullVersion;
    this.stvAliyunNetdisk = stvAliyunNetdisk;
    this.stvBaiduNetdisk = stvBaiduNetdisk;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetdiskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetdiskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.fragment_netdisk, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetdiskBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Each failed lookup breaks out of this block with id still naming that view, so the code
    // after the block runs only on failure.
    missingId: {
      id = R.id.lyFullVersion;
      LinearLayout lyFullVersion = ViewBindings.findChildViewById(rootView, id);
      if (lyFullVersion == null) {
        break missingId;
      }

      id = R.id.stvAliyunNetdisk;
      SuperTextView stvAliyunNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvAliyunNetdisk == null) {
        break missingId;
      }

      id = R.id.stvBaiduNetdisk;
      SuperTextView stvBaiduNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvBaiduNetdisk == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ScrollView.
      return new FragmentNetdiskBinding((ScrollView) rootView, lyFullVersion, stvAliyunNetdisk,
          stvBaiduNetdisk);
    }
    // getResourceName gives the full package:type/entry name of the missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
