/*
 * Gives typed, final references to the profile-edit layout's views: three ProfileItemView rows,
 * the avatar image and its caption, under a ScrollView root. inflate creates the tree without
 * letting the inflater attach it, adds it to the parent only on request, then passes it to bind.
 * bind resolves the five children by id in declaration order and fails at once with the first one
 * that is absent.
 */
package databinding;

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

import com.jallarix.common.R;
import com.jallarix.common.ui.view.ProfileItemView;

/**
 * Binding for activity_user_profile_edit: the avatar and the nickname, gender and occupation
 * rows.
 */
public final class ActivityUserProfileEditBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ProfileItemView itemGender;

  @NonNull
  public final ProfileItemView itemNickname;

  @NonNull
  public final ProfileItemView itemOccupation;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvSetAvatar;

  /**
   * Stores the views exactly as given; only bind checks that they exist.
   */
  public ActivityUserProfileEditBinding(@NonNull ScrollView rootView,
      @NonNull ProfileItemView itemGender, @NonNull ProfileItemView itemNickname,
      @NonNull ProfileItemView itemOccupation, @NonNull ImageView ivAvatar,
      @NonNull TextView tvSetAvatar) {
    this.rootView = rootView;
    this.itemGender = itemGender;
    this.itemNickname = itemNickname;
    this.itemOccupation = itemOccupation;
    this.ivAvatar = ivAvatar;
    this.tvSetAvatar = tvSetAvatar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither attached nor given parent layout params; the caller must place getRoot()
    // in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.activity_user_profile_edit, parent, false);
    // A null parent with attachToParent set to true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileEditBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Example: with itemOccupation absent, the gender and nickname lookups succeed, id stays
    // R.id.itemOccupation, and the lookups for ivAvatar and tvSetAvatar never run.
    missingId: {
      id = R.id.itemGender;
      // A view with this id but of another class fails here with ClassCastException, since the
      // generic result is cast to the declared type.
      ProfileItemView itemGender = ViewBindings.findChildViewById(rootView, id);
      if (itemGender == null) {
        break missingId;
      }

      id = R.id.itemNickname;
      ProfileItemView itemNickname = ViewBindings.findChildViewById(rootView, id);
      if (itemNickname == null) {
        break missingId;
      }

      id = R.id.itemOccupation;
      ProfileItemView itemOccupation = ViewBindings.findChildViewById(rootView, id);
      if (itemOccupation == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvSetAvatar;
      TextView tvSetAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvSetAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityUserProfileEditBinding((ScrollView) rootView, itemGender, itemNickname,
          itemOccupation, ivAvatar, tvSetAvatar);
    }
    // The resource name makes the message point at the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
