/*
 * Gives typed, final references to the views of the phone-login layout, so callers reach them
 * through fields instead of looking each one up. inflate builds the view tree from the layout,
 * attaches it to the parent only when asked, and hands the root to bind. bind resolves the six
 * required children by id, in a fixed order, and either returns a binding holding them with the
 * root or throws, naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.jallarix.common.R;

/**
 * Binding for activity_phone_login: phone and code inputs, the send-code and login buttons, the
 * protocol check box and the link to e-mail login.
 */
public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox cbLoginProtocol;

  @NonNull
  public final TextInputEditText etCode;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextView tvEmailLogin;

  @NonNull
  public final TextView tvSendCode;

  /**
   * Runs no lookup or check of its own; bind is the path that confirms each child exists before it
   * is passed in here.
   */
  public ActivityPhoneLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull CheckBox cbLoginProtocol, @NonNull TextInputEditText etCode,
      @NonNull TextInputEditText etPhone, @NonNull TextView tvEmailLogin,
      @NonNull TextView tvSendCode) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbLoginProtocol = cbLoginProtocol;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.tvEmailLogin = tvEmailLogin;
    this.tvSendCode = tvSendCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached, so the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    // Passing true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Each failed lookup breaks out of this block to the throw below; the return inside runs only
    // when all six views were found. Example: if etCode is absent, btnLogin and cbLoginProtocol
    // are found, id is left as R.id.etCode, and the message names that resource.
    missingId: {
      id = R.id.btnLogin;
      // The result type comes from the assignment, so a view with this id but a different class
      // fails with ClassCastException here, not with the missing-view error.
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cbLoginProtocol;
      CheckBox cbLoginProtocol = ViewBindings.findChildViewById(rootView, id);
      if (cbLoginProtocol == null) {
        break missingId;
      }

      id = R.id.etCode;
      TextInputEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.tvEmailLogin;
      TextView tvEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailLogin == null) {
        break missingId;
      }

      id = R.id.tvSendCode;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityPhoneLoginBinding((ScrollView) rootView, btnLogin, cbLoginProtocol, etCode,
          etPhone, tvEmailLogin, tvSendCode);
    }
    // Turns the numeric id into its "package:type/name" resource name, so the error names the view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
