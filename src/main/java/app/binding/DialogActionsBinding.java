/*
 * Binds a dialog action layout: a relative-layout root, a negative and a positive button, and a
 * title text. bind looks up four children in a fixed order, the title message among them, and
 * throws on the first one that is absent. The two inflate overloads load the layout and pass it
 * through bind; the one-argument form uses no parent and does not attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.jallarix.kankan.R;

public final class DialogActionsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SuperButton negativeButton;

  @NonNull
  public final SuperButton positiveButton;

  @NonNull
  public final TextView title;

  public DialogActionsBinding(@NonNull RelativeLayout rootView,
      @NonNull SuperButton negativeButton, @NonNull SuperButton positiveButton,
      @NonNull TextView title, @NonNull TextView titleMessage) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActionsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run negative button, positive button, title, then title message; each sets id first,
    // so a break leaves id pointing at the view that failed.
    missingId: {
      id = R.id.negative_button;
      SuperButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      SuperButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A layout without dialog_title_message fails here, with that name in the message, even when
      // the other three views are present.
      id = R.id.dialog_title_message;
      TextView titleMessage = ViewBindings.findChildViewById(rootView, id);
      if (titleMessage == null) {
        break missingId;
      }

      return new DialogActionsBinding((RelativeLayout) rootView, negativeButton, positiveButton,
          title, titleMessage);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // An id unknown to these resources would raise Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout params from it without being attached
    // yet; the explicit addView then attaches it, so a null parent with attachToParent true fails
    // on that call.
    View root = inflater.inflate(R.layout.layout_dialog_action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
