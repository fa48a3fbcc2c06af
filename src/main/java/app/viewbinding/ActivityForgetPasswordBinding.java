/*
 * Binds the password recovery screen: a LinearLayout root with an email field and a send button.
 * inflate builds the view tree and passes it to bind, which finds the two children by ID and
 * throws if either cannot be found.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jallarix.common.R;

public final class ActivityForgetPasswordBinding implements ViewBinding {
    @NonNull
    public final SuperButton btnSend;
    @NonNull
    public final TextInputEditText etEmail;
    @NonNull
    public final LinearLayout rootView;

    public ActivityForgetPasswordBinding(@NonNull LinearLayout rootView2, @NonNull SuperButton btnSend2, @NonNull TextInputEditText etEmail2) {
        this.rootView = rootView2;
        this.btnSend = btnSend2;
        this.etEmail = etEmail2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root layout params from that
        // parent; if attachToParent is set, parent must not be null.
        View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForgetPasswordBinding bind(@NonNull View rootView2) {
        // btnSend is looked up before etEmail. If both are missing the error names btnSend,
        // because the first failure ends the chain.
        int i = R.id.btnSend;
        SuperButton btnSend2 = (SuperButton) ViewBindings.findChildViewById(rootView2, i);
        if (btnSend2 != null) {
            i = R.id.etEmail;
            TextInputEditText etEmail2 = (TextInputEditText) ViewBindings.findChildViewById(rootView2, i);
            if (etEmail2 != null) {
                // Because of this cast, the root must be a LinearLayout.
                return new ActivityForgetPasswordBinding((LinearLayout) rootView2, btnSend2, etEmail2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
