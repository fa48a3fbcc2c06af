/*
 * Binds the activity_webview layout: a FrameLayout root with one FrameLayout child,
 * lyWebViewContainer. inflate builds the layout unattached, adds it to the parent only on request,
 * and passes the root to bind. bind returns a binding only when that child is found by id, and
 * otherwise throws a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout lyWebViewContainer;

  public WebViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout lyWebViewContainer) {
    this.rootView = rootView;
    this.lyWebViewContainer = lyWebViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Even with a single lookup, the labeled block gives the missing-view exit one place that
    // reads id.
    missingId: {
      id = R.id.lyWebViewContainer;
      FrameLayout lyWebViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyWebViewContainer == null) {
        break missingId;
      }

      // Root and container are both FrameLayouts but distinct views: the root is cast, while the
      // container is the one found by id.
      return new WebViewBinding((FrameLayout) rootView, lyWebViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
