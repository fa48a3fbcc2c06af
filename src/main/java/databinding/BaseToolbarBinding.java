package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.solratra.common.R;

/**
 * Binding for base_toolbar: a toolbar above the container that the page's own view goes in.
 */
public final class BaseToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flViewContainer;

  @NonNull
  public final MaterialToolbar tbBaseToolbar;

  public BaseToolbarBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flViewContainer,
      @NonNull MaterialToolbar tbBaseToolbar) {
    this.rootView = rootView;
    this.flViewContainer = flViewContainer;
    this.tbBaseToolbar = tbBaseToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.base_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseToolbarBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.flViewContainer;
      FrameLayout flViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flViewContainer == null) {
        break missingId;
      }

      id = R.id.tbBaseToolbar;
      MaterialToolbar tbBaseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tbBaseToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new BaseToolbarBinding((LinearLayout) rootView, flViewContainer, tbBaseToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
