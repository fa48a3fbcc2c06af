/*
 * Binds a screen whose FrameLayout root wraps a single custom web view. inflate creates the tree
 * and passes it to bind, which finds the web view by ID and throws a NullPointerException naming
 * it if it is absent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.jallarix.common.ui.view.SystemWebView;

public final class ActivitySystemWebviewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final SystemWebView wvWebView;

    public ActivitySystemWebviewBinding(@NonNull FrameLayout rootView2, @NonNull SystemWebView wvWebView2) {
        this.rootView = rootView2;
        this.wvWebView = wvWebView2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivitySystemWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySystemWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent here only shapes the root's layout params. Attaching is a separate step
        // below, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_system_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySystemWebviewBinding bind(@NonNull View rootView2) {
        int i = R.id.wvWebView;
        SystemWebView wvWebView2 = (SystemWebView) ViewBindings.findChildViewById(rootView2, i);
        if (wvWebView2 != null) {
            // The root must be a FrameLayout; otherwise the cast fails.
            return new ActivitySystemWebviewBinding((FrameLayout) rootView2, wvWebView2);
        }
        // There is only one lookup, so i here is always R.id.wvWebView.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
