/*
 * Binds the base_webview layout to typed fields: a RelativeLayout root holding a Material linear
 * progress indicator, a not-found panel with load-fail and reload texts, and a WebView from the
 * com.tencent.smtt.sdk package. inflate builds the view tree and passes its root to bind. bind
 * checks each required id in a fixed order and throws on the first one missing. The same web view
 * is exposed under two fields, webView and wvWeb.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.tencent.smtt.sdk.WebView;
import com.jallarix.common.R;

public final class BaseWebviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RelativeLayout notFoundLayout;

  @NonNull
  public final TextView reloadText;

  @NonNull
  public final WebView webView;

  /** The web view and the fail text under their ids' names, the names the web views read. */
  @NonNull
  public final WebView wvWeb;

  @NonNull
  public final TextView loadFailText;

  /**
   * Takes loadFailText before reloadText, unlike the field order. Both are TextViews, so swapping
   * the two arguments still compiles but binds each field to the other's view.
   */
  public BaseWebviewBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LinearProgressIndicator progressBar, @NonNull RelativeLayout notFoundLayout,
      @NonNull TextView loadFailText, @NonNull TextView reloadText, @NonNull WebView webView) {
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.notFoundLayout = notFoundLayout;
    this.reloadText = reloadText;
    this.webView = webView;
    // Both fields hold the very same WebView instance, so configuring it through either field
    // affects what the other sees.
    this.wvWeb = webView;
    this.loadFailText = loadFailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BaseWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_webview, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Ids are checked in the order pbProgress, rlWebNotFound, tvWebLoadFail, tvWebReload, wvWeb.
    // If both tvWebLoadFail and wvWeb are absent, the message names only tvWebLoadFail.
    missingId: {
      id = R.id.pbProgress;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlWebNotFound;
      RelativeLayout notFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (notFoundLayout == null) {
        break missingId;
      }

      id = R.id.tvWebLoadFail;
      TextView loadFailText = ViewBindings.findChildViewById(rootView, id);
      if (loadFailText == null) {
        break missingId;
      }

      id = R.id.tvWebReload;
      TextView reloadText = ViewBindings.findChildViewById(rootView, id);
      if (reloadText == null) {
        break missingId;
      }

      id = R.id.wvWeb;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new BaseWebviewBinding((RelativeLayout) rootView, progressBar, notFoundLayout,
          loadFailText, reloadText, webView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
