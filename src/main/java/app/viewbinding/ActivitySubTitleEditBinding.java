/*
 * Binds the subtitle editing screen: a LinearLayout root containing a tab strip, a word text view
 * and a ViewPager for subtitle pages. bind finds the three children by ID and throws at the first
 * one missing; inflate builds the tree and hands it to bind.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallarix.common.R;

public final class ActivitySubTitleEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TabLayout tabView;
    @NonNull
    public final TextView tvWords;
    @NonNull
    public final ViewPager vpSubTitle;

    public ActivitySubTitleEditBinding(@NonNull LinearLayout rootView2, @NonNull TabLayout tabView2, @NonNull TextView tvWords2, @NonNull ViewPager vpSubTitle2) {
        this.rootView = rootView2;
        this.tabView = tabView2;
        this.tvWords = tvWords2;
        this.vpSubTitle = vpSubTitle2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivitySubTitleEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySubTitleEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent supplies layout params without attaching; the attach below
        // runs only on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_sub_title_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySubTitleEditBinding bind(@NonNull View rootView2) {
        // The order is tabView, tvWords, vpSubTitle. i tracks the current lookup, so the error
        // names the view that failed.
        int i = R.id.tabView;
        TabLayout tabView2 = (TabLayout) ViewBindings.findChildViewById(rootView2, i);
        if (tabView2 != null) {
            i = R.id.tvWords;
            TextView tvWords2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
            if (tvWords2 != null) {
                i = R.id.vpSubTitle;
                ViewPager vpSubTitle2 = (ViewPager) ViewBindings.findChildViewById(rootView2, i);
                if (vpSubTitle2 != null) {
                    // The root must be a LinearLayout for this cast to succeed.
                    return new ActivitySubTitleEditBinding((LinearLayout) rootView2, tabView2, tvWords2, vpSubTitle2);
                }
            }
        }
        // Example: with tabView and tvWords present but no vpSubTitle, i equals R.id.vpSubTitle
        // when this throws.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
