/*
 * Wraps an inflated card layout so callers reach its card root and three buttons through final
 * fields instead of repeated view lookups. Both inflate overloads load the card layout and hand
 * the new view to bind. bind finds each button under that root, stops at the first missing one and
 * then builds the holder; callers can also call bind directly on a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.R;

public final class CardButtonsBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button middleButton;

  @NonNull
  public final Button rightButton;

  /**
   * Stores the views exactly as given; bind is the path that checks each one exists before calling
   * this.
   */
  public CardButtonsBinding(@NonNull CardView rootView, @NonNull Button leftButton,
      @NonNull Button middleButton, @NonNull Button rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.middleButton = middleButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // A break out of this block skips the return below, so the code after the block runs with id
    // still naming the view that was not found. For example, a layout lacking middleButton passes
    // the first lookup, stops at the second and reports middleButton.
    missingId: {
      id = R.id.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.middleButton;
      Button middleButton = ViewBindings.findChildViewById(rootView, id);
      if (middleButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a CardView.
      return new CardButtonsBinding((CardView) rootView, leftButton, middleButton, rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params for the
    // root; attaching is done by addView instead, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_card_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
