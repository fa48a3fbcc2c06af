/*
 * Holds typed references to the views of the profile layout, whose root is a ScrollView. inflate
 * builds that layout and hands its root to bind. bind looks up each required view by id and either
 * builds the binding from all of them or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.kankan.R;

/**
 * Binding for profile: the account header, the counters and the menu rows of the profile tab.
 */
public final class ProfileBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; every other field is a descendant found beneath it by
   * id.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout layAccount;

  @NonNull
  public final LinearLayout layBuyPoints;

  @NonNull
  public final LinearLayout layBuyVip;

  @NonNull
  public final LinearLayout layDownload;

  @NonNull
  public final LinearLayout layGuide;

  @NonNull
  public final LinearLayout layMore;

  @NonNull
  public final LinearLayout layMyNotes;

  @NonNull
  public final LinearLayout layNewWord;

  @NonNull
  public final LinearLayout layRateApp;

  @NonNull
  public final LinearLayout layRecentWatch;

  @NonNull
  public final LinearLayout lyEmailNotVerified;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvConfig;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final TextView tvFrameCount;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvSendVerify;

  @NonNull
  public final TextView tvServerTime;

  @NonNull
  public final TextView tvSubtitleCount;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVipTitle;

  /**
   * Stores the views as given, with no checks; bind is the path that proves each view was found
   * before it calls this.
   */
  public ProfileBinding(@NonNull ScrollView rootView, @NonNull LinearLayout layAccount,
      @NonNull LinearLayout layBuyPoints, @NonNull LinearLayout layBuyVip,
      @NonNull LinearLayout layDownload, @NonNull LinearLayout layGuide,
      @NonNull LinearLayout layMore, @NonNull LinearLayout layMyNotes,
      @NonNull LinearLayout layNewWord, @NonNull LinearLayout layRateApp,
      @NonNull LinearLayout layRecentWatch, @NonNull LinearLayout lyEmailNotVerified,
      @NonNull TextView tvAccount, @NonNull TextView tvConfig, @NonNull TextView tvExpiredTime,
      @NonNull TextView tvFrameCount, @NonNull TextView tvPoints, @NonNull TextView tvSendVerify,
      @NonNull TextView tvServerTime, @NonNull TextView tvSubtitleCount,
      @NonNull TextView tvVersion, @NonNull TextView tvVipTitle) {
    this.rootView = rootView;
    this.layAccount = layAccount;
    this.layBuyPoints = layBuyPoints;
    this.layBuyVip = layBuyVip;
    this.layDownload = layDownload;
    this.layGuide = layGuide;
    this.layMore = layMore;
    this.layMyNotes = layMyNotes;
    this.layNewWord = layNewWord;
    this.layRateApp = layRateApp;
    this.layRecentWatch = layRecentWatch;
    this.lyEmailNotVerified = lyEmailNotVerified;
    this.tvAccount = tvAccount;
    this.tvConfig = tvConfig;
    this.tvExpiredTime = tvExpiredTime;
    this.tvFrameCount = tvFrameCount;
    this.tvPoints = tvPoints;
    this.tvSendVerify = tvSendVerify;
    this.tvServerTime = tvServerTime;
    this.tvSubtitleCount = tvSubtitleCount;
    this.tvVersion = tvVersion;
    this.tvVipTitle = tvVipTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML have no container to
   * apply them and the view is not attached.
   */
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.profile, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required view is missing the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  /**
   * Requires all 21 views, 11 LinearLayouts and 10 TextViews, and accepts any view tree that holds
   * these ids. The order of lookups only decides which id is reported when several are absent.
   */
  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // A break from this labelled block skips the constructor call and falls through to the single
    // throw below, so one error path serves all 21 checks.
    missingId: {
      id = R.id.layAccount;
      // findChildViewById searches the descendants of rootView. The assignment casts the result,
      // so a view with the right id but a different class fails with ClassCastException, not with
      // the missing-view error.
      LinearLayout layAccount = ViewBindings.findChildViewById(rootView, id);
      if (layAccount == null) {
        break missingId;
      }

      id = R.id.layBuyPoints;
      LinearLayout layBuyPoints = ViewBindings.findChildViewById(rootView, id);
      if (layBuyPoints == null) {
        break missingId;
      }

      id = R.id.layBuyVip;
      LinearLayout layBuyVip = ViewBindings.findChildViewById(rootView, id);
      if (layBuyVip == null) {
        break missingId;
      }

      id = R.id.layDownload;
      LinearLayout layDownload = ViewBindings.findChildViewById(rootView, id);
      if (layDownload == null) {
        break missingId;
      }

      id = R.id.layGuide;
      LinearLayout layGuide = ViewBindings.findChildViewById(rootView, id);
      if (layGuide == null) {
        break missingId;
      }

      id = R.id.layMore;
      LinearLayout layMore = ViewBindings.findChildViewById(rootView, id);
      if (layMore == null) {
        break missingId;
      }

      id = R.id.layMyNotes;
      LinearLayout layMyNotes = ViewBindings.findChildViewById(rootView, id);
      if (layMyNotes == null) {
        break missingId;
      }

      id = R.id.layNewWord;
      LinearLayout layNewWord = ViewBindings.findChildViewById(rootView, id);
      if (layNewWord == null) {
        break missingId;
      }

      id = R.id.layRateApp;
      LinearLayout layRateApp = ViewBindings.findChildViewById(rootView, id);
      if (layRateApp == null) {
        break missingId;
      }

      id = R.id.layRecentWatch;
      LinearLayout layRecentWatch = ViewBindings.findChildViewById(rootView, id);
      if (layRecentWatch == null) {
        break missingId;
      }

      // This row is looked up like the others and is just as required, even though only some
      // profiles may show it.
      id = R.id.lyEmailNotVerified;
      LinearLayout lyEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (lyEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvConfig;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      id = R.id.tvFrameCount;
      TextView tvFrameCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFrameCount == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvSendVerify;
      TextView tvSendVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvSendVerify == null) {
        break missingId;
      }

      id = R.id.tvServerTime;
      TextView tvServerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvServerTime == null) {
        break missingId;
      }

      id = R.id.tvSubtitleCount;
      TextView tvSubtitleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleCount == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The last check; getting past it means all 21 lookups returned a view.
      id = R.id.tvVipTitle;
      TextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ProfileBinding((ScrollView) rootView, layAccount, layBuyPoints, layBuyVip,
          layDownload, layGuide, layMore, layMyNotes, layNewWord, layRateApp, layRecentWatch,
          lyEmailNotVerified, tvAccount, tvConfig, tvExpiredTime, tvFrameCount, tvPoints,
          tvSendVerify, tvServerTime, tvSubtitleCount, tvVersion, tvVipTitle);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so a binding that exists always has every field
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
