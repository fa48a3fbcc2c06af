/*
 * Gives typed access to the single text view of a frame-rooted layout. Either inflate builds the
 * view tree and passes its root to bind, or a caller hands an existing root straight to bind. bind
 * looks up the text child and builds the immutable holder only when that child exists, otherwise
 * it throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalberix.R;

public final class FrameTextBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView textView;

  public FrameTextBinding(@NonNull FrameLayout rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent is used only for layout params. Attaching is done below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_frame_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvFrameText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      // id still holds the id just searched, so the message below names the view that is missing.
      if (textView == null) {
        break missingId;
      }

      return new FrameTextBinding((FrameLayout) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
