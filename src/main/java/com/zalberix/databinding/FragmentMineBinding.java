/*
 * Inflates fragment_mine and exposes its root plus 29 child views as final fields for the screen
 * code to fill and wire. Both inflate overloads finish in bind, which looks each view up by id and
 * stops at the first one not found, reporting its resource name in a NullPointerException. Only
 * when all 29 are present does bind cast the root to ScrollView and pass everything to the
 * constructor, in the same order as the fields. Each lookup searches inside the given root only.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.zalberix.R;

/**
 * Binding for fragment_mine: account header, Pro and points rows, counters and the menu rows
 * of the Me tab.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * The inflated root itself, not looked up by id.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Every field below is set once in the constructor and never reassigned, so a binding stays tied
   * to the one inflated view tree.
   */
  @NonNull
  public final ImageView ivAccount;

  /**
   * bind assigns each lookup to a LinearLayout variable, so a different view class under this id
   * fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final LinearLayout lyDownload;

  @NonNull
  public final LinearLayout lyEmailNotVerified;

  @NonNull
  public final LinearLayout lyMyJifen;

  @NonNull
  public final LinearLayout lyMyNote;

  @NonNull
  public final LinearLayout lyMyWord;

  @NonNull
  public final LinearLayout lyVip;

  /**
   * The SuperTextView rows come from a library view class; as with the others, a missing id here
   * aborts bind before any binding exists.
   */
  @NonNull
  public final SuperTextView stvComment;

  @NonNull
  public final SuperTextView stvContactUs;

  @NonNull
  public final SuperTextView stvGuideVideo;

  @NonNull
  public final SuperTextView stvMore;

  @NonNull
  public final SuperTextView stvNetdisk;

  @NonNull
  public final SuperTextView stvRecentlyWatchRecord;

  @NonNull
  public final SuperTextView stvRecommender;

  @NonNull
  public final SuperTextView stvSet;

  @NonNull
  public final SuperTextView stvTasks;

  @NonNull
  public final SuperTextView stvVipExchange;

  /**
   * The twelve TextView fields follow; tvDownload shares its id name with a view in another
   * layout, but lookups never leave this root.
   */
  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountNickName;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvEmailDismiss;

  @NonNull
  public final TextView tvEmailVerify;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final TextView tvMoreFooter;

  @NonNull
  public final TextView tvMyJifenNum;

  @NonNull
  public final TextView tvMyNoteNum;

  @NonNull
  public final TextView tvMyWordNum;

  @NonNull
  public final TextView tvVipDate;

  @NonNull
  public final TextView tvVipName;

  /**
   * One parameter per field, in field order; the call in bind passes them by position, so swapping
   * two of the same type would still compile and bind the wrong views.
   */
  public FragmentMineBinding(@NonNull ScrollView rootView, @NonNull ImageView ivAccount,
      @NonNull LinearLayout lyDownload, @NonNull LinearLayout lyEmailNotVerified,
      @NonNull LinearLayout lyMyJifen, @NonNull LinearLayout lyMyNote,
      @NonNull LinearLayout lyMyWord, @NonNull LinearLayout lyVip,
      @NonNull SuperTextView stvComment, @NonNull SuperTextView stvContactUs,
      @NonNull SuperTextView stvGuideVideo, @NonNull SuperTextView stvMore,
      @NonNull SuperTextView stvNetdisk, @NonNull SuperTextView stvRecentlyWatchRecord,
      @NonNull SuperTextView stvRecommender, @NonNull SuperTextView stvSet,
      @NonNull SuperTextView stvTasks, @NonNull SuperTextView stvVipExchange,
      @NonNull TextView tvAccount, @NonNull TextView tvAccountNickName,
      @NonNull TextView tvDownload, @NonNull TextView tvEmailDismiss,
      @NonNull TextView tvEmailVerify, @NonNull TextView tvExpiredTime,
      @NonNull TextView tvMoreFooter, @NonNull TextView tvMyJifenNum, @NonNull TextView tvMyNoteNum,
      @NonNull TextView tvMyWordNum, @NonNull TextView tvVipDate, @NonNull TextView tvVipName) {
    this.rootView = rootView;
    this.ivAccount = ivAccount;
    this.lyDownload = lyDownload;
    this.lyEmailNotVerified = lyEmailNotVerified;
    this.lyMyJifen = lyMyJifen;
    this.lyMyNote = lyMyNote;
    this.lyMyWord = lyMyWord;
    this.lyVip = lyVip;
    this.stvComment = stvComment;
    this.stvContactUs = stvContactUs;
    this.stvGuideVideo = stvGuideVideo;
    this.stvMore = stvMore;
    this.stvNetdisk = stvNetdisk;
    this.stvRecentlyWatchRecord = stvRecentlyWatchRecord;
    this.stvRecommender = stvRecommender;
    this.stvSet = stvSet;
    this.stvTasks = stvTasks;
    this.stvVipExchange = stvVipExchange;
    this.tvAccount = tvAccount;
    this.tvAccountNickName = tvAccountNickName;
    this.tvDownload = tvDownload;
    this.tvEmailDismiss = tvEmailDismiss;
    this.tvEmailVerify = tvEmailVerify;
    this.tvExpiredTime = tvExpiredTime;
    this.tvMoreFooter = tvMoreFooter;
    this.tvMyJifenNum = tvMyJifenNum;
    this.tvMyNoteNum = tvMyNoteNum;
    this.tvMyWordNum = tvMyWordNum;
    this.tvVipDate = tvVipDate;
    this.tvVipName = tvVipName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The same object as the ScrollView cast in bind, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller adds the root where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // Only valid with a non-null parent, because addView is called on parent when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind walks the tree that was just inflated, so any missing view surfaces here as the
    // NullPointerException from bind.
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw after it; reaching the
    // return means all 29 views were found.
    missingId: {
      // Lookups run in alphabetical order of id name, ivAccount first and tvVipName last; with
      // both lyVip and tvVipDate absent, id is left at lyVip and that name is reported.
      id = R.id.ivAccount;
      ImageView ivAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivAccount == null) {
        break missingId;
      }

      id = R.id.lyDownload;
      LinearLayout lyDownload = ViewBindings.findChildViewById(rootView, id);
      if (lyDownload == null) {
        break missingId;
      }

      id = R.id.lyEmailNotVerified;
      LinearLayout lyEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (lyEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.lyMyJifen;
      LinearLayout lyMyJifen = ViewBindings.findChildViewById(rootView, id);
      if (lyMyJifen == null) {
        break missingId;
      }

      id = R.id.lyMyNote;
      LinearLayout lyMyNote = ViewBindings.findChildViewById(rootView, id);
      if (lyMyNote == null) {
        break missingId;
      }

      id = R.id.lyMyWord;
      LinearLayout lyMyWord = ViewBindings.findChildViewById(rootView, id);
      if (lyMyWord == null) {
        break missingId;
      }

      id = R.id.lyVip;
      LinearLayout lyVip = ViewBindings.findChildViewById(rootView, id);
      if (lyVip == null) {
        break missingId;
      }

      // A failure from here on means ivAccount and all six LinearLayouts were already found.
      id = R.id.stvComment;
      SuperTextView stvComment = ViewBindings.findChildViewById(rootView, id);
      if (stvComment == null) {
        break missingId;
      }

      id = R.id.stvContactUs;
      SuperTextView stvContactUs = ViewBindings.findChildViewById(rootView, id);
      if (stvContactUs == null) {
        break missingId;
      }

      id = R.id.stvGuideVideo;
      SuperTextView stvGuideVideo = ViewBindings.findChildViewById(rootView, id);
      if (stvGuideVideo == null) {
        break missingId;
      }

      id = R.id.stvMore;
      SuperTextView stvMore = ViewBindings.findChildViewById(rootView, id);
      if (stvMore == null) {
        break missingId;
      }

      id = R.id.stvNetdisk;
      SuperTextView stvNetdisk = ViewBindings.findChildViewById(rootView, id);
      if (stvNetdisk == null) {
        break missingId;
      }

      id = R.id.stvRecentlyWatchRecord;
      SuperTextView stvRecentlyWatchRecord = ViewBindings.findChildViewById(rootView, id);
      if (stvRecentlyWatchRecord == null) {
        break missingId;
      }

      id = R.id.stvRecommender;
      SuperTextView stvRecommender = ViewBindings.findChildViewById(rootView, id);
      if (stvRecommender == null) {
        break missingId;
      }

      id = R.id.stvSet;
      SuperTextView stvSet = ViewBindings.findChildViewById(rootView, id);
      if (stvSet == null) {
        break missingId;
      }

      id = R.id.stvTasks;
      SuperTextView stvTasks = ViewBindings.findChildViewById(rootView, id);
      if (stvTasks == null) {
        break missingId;
      }

      id = R.id.stvVipExchange;
      SuperTextView stvVipExchange = ViewBindings.findChildViewById(rootView, id);
      if (stvVipExchange == null) {
        break missingId;
      }

      // The TextView lookups come last, so an error naming one of them means the ImageView, the
      // layouts and the SuperTextView rows were all present.
      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAccountNickName;
      TextView tvAccountNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNickName == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvEmailDismiss;
      TextView tvEmailDismiss = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailDismiss == null) {
        break missingId;
      }

      id = R.id.tvEmailVerify;
      TextView tvEmailVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVerify == null) {
        break missingId;
      }

      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      id = R.id.tvMoreFooter;
      TextView tvMoreFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreFooter == null) {
        break missingId;
      }

      id = R.id.tvMyJifenNum;
      TextView tvMyJifenNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMyJifenNum == null) {
        break missingId;
      }

      id = R.id.tvMyNoteNum;
      TextView tvMyNoteNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMyNoteNum == null) {
        break missingId;
      }

      id = R.id.tvMyWordNum;
      TextView tvMyWordNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMyWordNum == null) {
        break missingId;
      }

      id = R.id.tvVipDate;
      TextView tvVipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDate == null) {
        break missingId;
      }

      // Last lookup: if tvVipName is the only view absent, every earlier check has passed and the
      // message names tvVipName.
      id = R.id.tvVipName;
      TextView tvVipName = ViewBindings.findChildViewById(rootView, id);
      if (tvVipName == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new FragmentMineBinding((ScrollView) rootView, ivAccount, lyDownload,
          lyEmailNotVerified, lyMyJifen, lyMyNote, lyMyWord, lyVip, stvComment, stvContactUs,
          stvGuideVideo, stvMore, stvNetdisk, stvRecentlyWatchRecord, stvRecommender, stvSet,
          stvTasks, stvVipExchange, tvAccount, tvAccountNickName, tvDownload, tvEmailDismiss,
          tvEmailVerify, tvExpiredTime, tvMoreFooter, tvMyJifenNum, tvMyNoteNum, tvMyWordNum,
          tvVipDate, tvVipName);
    }
    // id still holds the value from the failing step; getResourceName turns it into
    // package:type/entry text, for example ending in id/tvMyNoteNum.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to a fixed prefix and thrown as a NullPointerException, so no
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
