/*
 * Holds a tab screen's linear-layout root together with its bottom navigation view and view pager.
 * Both inflate overloads load the tab layout and hand it to bind. bind checks navigationView and
 * then viewPager, and only when both are found does it build the holder; otherwise it throws with
 * the name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallarix.kankan.R;

public final class MainTabsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView navigationView;

  @NonNull
  public final ViewPager viewPager;

  public MainTabsBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView navigationView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.navigationView = navigationView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Each lookup assigns id before searching, so after a break the name reported below always
    // belongs to the view that was not found, for example viewPager when only the navigation view
    // exists.
    missingId: {
      id = R.id.navigationView;
      BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException rather than the
      // missing-view error above.
      return new MainTabsBinding((LinearLayout) rootView, navigationView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_width and layout_height attributes cannot be turned
    // into layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is always passed here, the returned view is the layout's root, which is what
    // bind expects; attaching happens afterwards through addView.
    View root = inflater.inflate(R.layout.fmt_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
