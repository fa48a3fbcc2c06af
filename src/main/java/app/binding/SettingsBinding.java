/*
 * Binds a settings screen rooted at a ScrollView with three SuperTextView rows and a divider.
 * inflate builds the view tree and passes the root to bind; bind also works on an existing root.
 * bind finds the four children in order and returns an immutable holder of them, or throws for the
 * first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * This and the next two rows are typed as SuperTextView, so the found views must be of that
   * class.
   */
  @NonNull
  public final SuperTextView itemFirst;

  @NonNull
  public final SuperTextView itemSecond;

  @NonNull
  public final SuperTextView itemThird;

  /**
   * The divider is held as a plain View, so any view type with that id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  public SettingsBinding(@NonNull ScrollView rootView, @NonNull SuperTextView itemFirst,
      @NonNull SuperTextView itemSecond, @NonNull SuperTextView itemThird,
      @NonNull View divider) {
    this.rootView = rootView;
    this.itemFirst = itemFirst;
    this.itemSecond = itemSecond;
    this.itemThird = itemThird;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order is first, second, third, divider, and id is updated before each search. If all three
      // rows exist but the divider does not, id is vSettingDivider at the break and the message
      // carries its resource name. If the second row is missing, neither the third row nor the
      // divider is looked up.
      id = R.id.stvSettingFirst;
      SuperTextView itemFirst = ViewBindings.findChildViewById(rootView, id);
      if (itemFirst == null) {
        break missingId;
      }

      id = R.id.stvSettingSecond;
      SuperTextView itemSecond = ViewBindings.findChildViewById(rootView, id);
      if (itemSecond == null) {
        break missingId;
      }

      id = R.id.stvSettingThird;
      SuperTextView itemThird = ViewBindings.findChildViewById(rootView, id);
      if (itemThird == null) {
        break missingId;
      }

      id = R.id.vSettingDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new SettingsBinding((ScrollView) rootView, itemFirst, itemSecond, itemThird, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
