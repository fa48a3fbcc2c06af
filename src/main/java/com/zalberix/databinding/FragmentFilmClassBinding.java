/*
 * Holds the typed reference to the web view inside the fragment_film_class layout, whose root is a
 * RelativeLayout. inflate inflates the layout unattached and calls bind, which finds vWebView by
 * id or throws a NullPointerException naming its resource.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;
import com.jallarix.kankan.ui.view.JallaRixWebView;

public final class FragmentFilmClassBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final JallaRixWebView vWebView;

  public FragmentFilmClassBinding(@NonNull RelativeLayout rootView,
      @NonNull JallaRixWebView vWebView) {
    this.rootView = rootView;
    this.vWebView = vWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout root rather than the parent; the view is
    // added to the parent afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_film_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmClassBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, breaking out means vWebView is absent and id still holds its resource
    // id for the message.
    missingId: {
      id = R.id.vWebView;
      JallaRixWebView vWebView = ViewBindings.findChildViewById(rootView, id);
      if (vWebView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new FragmentFilmClassBinding((RelativeLayout) rootView, vWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
