/*
 * Wraps a layout whose root is itself the only bound view, a ScrollView. inflate builds it and
 * passes it to bind, and bind simply casts the root and stores it in an immutable holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.zalberix.R;

public final class ScrollViewBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  public ScrollViewBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollViewBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so the only failures are a null root or a root that is not a
    // ScrollView, which the cast rejects.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ScrollViewBinding((ScrollView) rootView);
  }
}
