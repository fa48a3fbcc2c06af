/*
 * Gives a view tree built in code the same inflate and getRoot calls that bindings inflated from
 * XML offer, so callers can use it like any layout-based binding.
 */
package app.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The view binding TextInputDialog uses under this name: a vertical LinearLayout holding one
 * TextInputLayout (inputLayout) around a TextInputEditText (editText). The views are built in code,
 * so no layout resource is needed.
 */
public final class MediaTypeDetector implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText editText;

  /**
   * Private, so inflate is the only way to get an instance and its three views always belong to
   * one tree.
   */
  private MediaTypeDetector(@NonNull LinearLayout rootView, @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText editText) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaTypeDetector inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaTypeDetector inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The views are created with the inflater's context, so they take on its theme.
    Context context = inflater.getContext();
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    // Converts 16 dp to pixels; at density 2.625 the padding is 42 px, and at 1.33 the cast
    // truncates 21.28 to 21.
    int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
    root.setPadding(padding, padding, padding, padding);
    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    TextInputLayout inputLayout = new TextInputLayout(context);
    // generateViewId returns ids that do not clash with resource ids, and each inflate call gets
    // new ones.
    inputLayout.setId(View.generateViewId());
    // Takes inputLayout's context rather than the inflater's, so any theme wrapping the
    // TextInputLayout applies also reaches the edit text.
    TextInputEditText editText = new TextInputEditText(inputLayout.getContext());
    editText.setId(View.generateViewId());
    inputLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(inputLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    // Unlike the XML-based bindings, a true attachToParent with a null parent is ignored here
    // instead of throwing.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new MediaTypeDetector(root, inputLayout, editText);
  }
}
