/*
 * Binds the registration screen's layout to typed view references under a ScrollView root: email,
 * password and confirmation fields, a register button, a protocol checkbox and two text links.
 * Callers get an instance either by inflating the layout or by binding a view that is already
 * inflated. Both routes end in bind, which looks up each view by ID and stops at the first one
 * that is missing. The final fields point at the same view objects that live in the tree.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jallarix.common.R;

public final class ActivityAccountRegistBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final SuperButton btnRegist;
    @NonNull
    public final TextInputEditText etEmail;
    @NonNull
    public final TextInputEditText etPassword;
    @NonNull
    public final TextInputEditText etPasswordConfirm;
    @NonNull
    public final TextView tvToLogin;
    @NonNull
    public final CheckBox cbLoginProtocol;
    @NonNull
    public final TextView tvPhoneLogin;

    /**
     * Stores the views as given without checking them; bind is the route that ensures each one was
     * found.
     */
    public ActivityAccountRegistBinding(@NonNull ScrollView rootView2, @NonNull SuperButton btnRegist2, @NonNull TextInputEditText etEmail2, @NonNull TextInputEditText etPassword2, @NonNull TextInputEditText etPasswordConfirm2, @NonNull TextView tvToLogin2, @NonNull CheckBox cbLoginProtocol2, @NonNull TextView tvPhoneLogin2) {
        this.rootView = rootView2;
        this.btnRegist = btnRegist2;
        this.etEmail = etEmail2;
        this.etPassword = etPassword2;
        this.etPasswordConfirm = etPasswordConfirm2;
        this.tvToLogin = tvToLogin2;
        this.cbLoginProtocol = cbLoginProtocol2;
        this.tvPhoneLogin = tvPhoneLogin2;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for inflating with no parent, so the returned root is detached.
     */
    @NonNull
    public static ActivityAccountRegistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountRegistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent and leaves the attaching to the next step. When attachToParent is true, parent
        // must be non-null because it is dereferenced.
        View root = inflater.inflate(R.layout.activity_account_regist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountRegistBinding bind(@NonNull View rootView2) {
        // i always holds the ID looked up most recently, so a null result makes the exception
        // below name that exact view. For example, if btnRegist is found but etEmail is not, the
        // message carries the etEmail resource name.
        int i = R.id.btnRegist;
        SuperButton btnRegist2 = (SuperButton) ViewBindings.findChildViewById(rootView2, i);
        if (btnRegist2 != null) {
            i = R.id.etEmail;
            TextInputEditText etEmail2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
            if (etEmail2 != null) {
                i = R.id.etPassword;
                TextInputEditText etPassword2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
                if (etPassword2 != null) {
                    i = R.id.etPasswordConfirm;
                    TextInputEditText etPasswordConfirm2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
                    if (etPasswordConfirm2 != null) {
                        i = R.id.tvToLogin;
                        TextView tvToLogin2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                        if (tvToLogin2 != null) {
                            i = R.id.cbLoginProtocol;
                            CheckBox cbLoginProtocol2 = (CheckBox) ViewBindings.findChildViewById(rootView2, i);
                            if (cbLoginProtocol2 != null) {
                                i = R.id.tvPhoneLogin;
                                TextView tvPhoneLogin2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                if (tvPhoneLogin2 != null) {
                                    // The root is cast to ScrollView, so binding a tree whose root
                                    // is another type throws ClassCastException even when all
                                    // children are present.
                                    return new ActivityAccountRegistBinding((ScrollView) rootView2, btnRegist2, etEmail2, etPassword2, etPasswordConfirm2, tvToLogin2, cbLoginProtocol2, tvPhoneLogin2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; getResourceName turns the numeric ID into its readable
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
