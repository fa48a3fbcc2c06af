/*
 * Holds a title editing layout: a linear-layout root, cancel and finish buttons, a text field and
 * a switch. Both inflate overloads load the layout and pass the root to bind. bind searches for
 * the four children in a fixed order and builds the holder only when every one is found. A missing
 * view ends the search at once with an exception that names it, and callers can also bind a view
 * they already inflated.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.R;

public final class SwitchEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelEditButton;

  @NonNull
  public final Button finishEditButton;

  @NonNull
  public final EditText titleEditText;

  @NonNull
  public final SwitchCompat titleEditSwitch;

  /**
   * Keeps references only, in the order the views are given; nothing here checks the views, which
   * is why code normally goes through bind.
   */
  public SwitchEditBinding(@NonNull LinearLayout rootView, @NonNull Button cancelEditButton,
      @NonNull Button finishEditButton, @NonNull EditText titleEditText,
      @NonNull SwitchCompat titleEditSwitch) {
    this.rootView = rootView;
    this.cancelEditButton = cancelEditButton;
    this.finishEditButton = finishEditButton;
    this.titleEditText = titleEditText;
    this.titleEditSwitch = titleEditSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchEditBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run cancel button, finish button, text field, then switch; id is set before each
    // one, so after a break it holds the first view that was not found. For example, a layout with
    // both buttons but no text field stops at the third lookup and reports title_edit_text.
    missingId: {
      id = R.id.cancel_edit_button;
      Button cancelEditButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelEditButton == null) {
        break missingId;
      }

      id = R.id.finish_edit_button;
      Button finishEditButton = ViewBindings.findChildViewById(rootView, id);
      if (finishEditButton == null) {
        break missingId;
      }

      id = R.id.title_edit_text;
      EditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.title_edit_switch;
      SwitchCompat titleEditSwitch = ViewBindings.findChildViewById(rootView, id);
      if (titleEditSwitch == null) {
        break missingId;
      }

      return new SwitchEditBinding((LinearLayout) rootView, cancelEditButton, finishEditButton,
          titleEditText, titleEditSwitch);
    }
    // The numeric id is turned into its resource name so the message reads as a view name, not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SwitchEditBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: nothing is attached, and the root's layout params are left for the
    // caller to supply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the layout's root comes back rather than the parent; the optional addView
    // afterwards does the attaching.
    View root = inflater.inflate(R.layout.layout_edit_with_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
