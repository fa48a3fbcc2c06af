/*
 * Inflates activity_kankan_webview and binds its web view along the single path inflate, then
 * bind, then the constructor. getRoot returns the same FrameLayout that the caller attaches or
 * sets as content.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.JallaRixWebView;

/**
 * Binding for activity_kankan_webview. It exposes the JallaRixWebView under a FrameLayout root.
 */
public final class ActivityKankanWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Found by R.id.webView among the descendants of the root rather than the root itself, so the
   * layout must nest the web view inside the FrameLayout.
   */
  @NonNull
  public final JallaRixWebView webView;

  public ActivityKankanWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull JallaRixWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKankanWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKankanWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. bind runs on the root either way, whether it is
    // detached or has just been attached.
    View root = inflater.inflate(R.layout.activity_kankan_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKankanWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.webView;
      JallaRixWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The FrameLayout cast must match the root element of the layout, or this throws
      // ClassCastException before a binding is made.
      return new ActivityKankanWebviewBinding((FrameLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
