/*
 * Binds the login screen to typed references under a ScrollView root: email and password fields, a
 * login button, links for a forgotten password, a new account and phone login, and a protocol
 * checkbox. Both inflate overloads end in bind. bind checks the IDs in a fixed order and either
 * returns an instance with every view filled in or throws naming the first missing view.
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

public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    public final SuperButton btnLogin;
    @NonNull
    public final TextInputEditText etEmail;
    @NonNull
    public final TextInputEditText etPassword;
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final TextView tvForget;
    @NonNull
    public final TextView tvNewAccount;
    @NonNull
    public final CheckBox cbLoginProtocol;
    @NonNull
    public final TextView tvPhoneLogin;

    /**
     * Assigns the given views without checks; instances built through bind have every field
     * non-null.
     */
    public ActivityLoginBinding(@NonNull ScrollView rootView2, @NonNull SuperButton btnLogin2, @NonNull TextInputEditText etEmail2, @NonNull TextInputEditText etPassword2, @NonNull TextView tvForget2, @NonNull TextView tvNewAccount2, @NonNull CheckBox cbLoginProtocol2, @NonNull TextView tvPhoneLogin2) {
        this.rootView = rootView2;
        this.btnLogin = btnLogin2;
        this.etEmail = etEmail2;
        this.etPassword = etPassword2;
        this.tvForget = tvForget2;
        this.tvNewAccount = tvNewAccount2;
        this.cbLoginProtocol = cbLoginProtocol2;
        this.tvPhoneLogin = tvPhoneLogin2;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; the attach that may follow needs parent to be
        // non-null.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView2) {
        // The chain checks btnLogin, etEmail, etPassword, tvForget, tvNewAccount, cbLoginProtocol
        // and tvPhoneLogin in that order, and i is updated before each lookup.
        int i = R.id.btnLogin;
        SuperButton btnLogin2 = (SuperButton) ViewBindings.findChildViewById(rootView2, i);
        if (btnLogin2 != null) {
            i = R.id.etEmail;
            TextInputEditText etEmail2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
            if (etEmail2 != null) {
                i = R.id.etPassword;
                TextInputEditText etPassword2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
                if (etPassword2 != null) {
                    i = R.id.tvForget;
                    TextView tvForget2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                    if (tvForget2 != null) {
                        i = R.id.tvNewAccount;
                        TextView tvNewAccount2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                        if (tvNewAccount2 != null) {
                            i = R.id.cbLoginProtocol;
                            CheckBox cbLoginProtocol2 = (CheckBox) ViewBindings.findChildViewById(rootView2, i);
                            if (cbLoginProtocol2 != null) {
                                i = R.id.tvPhoneLogin;
                                TextView tvPhoneLogin2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                if (tvPhoneLogin2 != null) {
                                    // Reached only when all seven lookups succeed; the root must
                                    // also be a ScrollView, or the cast throws.
                                    return new ActivityLoginBinding((ScrollView) rootView2, btnLogin2, etEmail2, etPassword2, tvForget2, tvNewAccount2, cbLoginProtocol2, tvPhoneLogin2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: if the first six views exist and tvPhoneLogin does not, i is
        // R.id.tvPhoneLogin and the message ends with that ID's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
