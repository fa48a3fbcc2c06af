/*
 * Ties the activity_more layout to its ScrollView root and six child views: a logo image, three
 * SuperTextView rows, a version TextView and a plain View, vTest. inflate builds the tree from the
 * layout and passes it to bind, which looks the six up by id in a fixed order and constructs the
 * binding only when all are present. The resulting fields are final and reference views inside the
 * same root, so the binding is valid for as long as that view tree is in use.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

public final class ActivityMoreBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final SuperTextView stvFeedback;

  @NonNull
  public final SuperTextView stvPrivicy;

  @NonNull
  public final SuperTextView stvUserService;

  @NonNull
  public final TextView tvVersion;

  /**
   * Typed as plain View, so the layout may use any view class for vTest without a cast failing in
   * bind.
   */
  @NonNull
  public final View vTest;

  public ActivityMoreBinding(@NonNull ScrollView rootView, @NonNull ImageView ivLogo,
      @NonNull SuperTextView stvFeedback, @NonNull SuperTextView stvPrivicy,
      @NonNull SuperTextView stvUserService, @NonNull TextView tvVersion, @NonNull View vTest) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.stvFeedback = stvFeedback;
    this.stvPrivicy = stvPrivicy;
    this.stvUserService = stvUserService;
    this.tvVersion = tvVersion;
    this.vTest = vTest;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order ivLogo, stvFeedback, stvPrivicy, stvUserService, tvVersion, vTest.
    // The first null breaks out with id set to that view's id. For example, a layout lacking only
    // tvVersion fails on the fifth check after four successful ones.
    missingId: {
      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.stvFeedback;
      SuperTextView stvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (stvFeedback == null) {
        break missingId;
      }

      id = R.id.stvPrivicy;
      SuperTextView stvPrivicy = ViewBindings.findChildViewById(rootView, id);
      if (stvPrivicy == null) {
        break missingId;
      }

      id = R.id.stvUserService;
      SuperTextView stvUserService = ViewBindings.findChildViewById(rootView, id);
      if (stvUserService == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vTest;
      View vTest = ViewBindings.findChildViewById(rootView, id);
      if (vTest == null) {
        break missingId;
      }

      return new ActivityMoreBinding((ScrollView) rootView, ivLogo, stvFeedback, stvPrivicy,
          stvUserService, tvVersion, vTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
