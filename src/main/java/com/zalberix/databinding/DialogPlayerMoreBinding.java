/*
 * Binds the dialog_player_more layout, a CardView root holding nine Buttons and one TextView, to
 * fields that callers use instead of looking views up by id. inflate builds the tree and hands its
 * root to bind. bind resolves the ten children one at a time, stops at the first missing one to
 * throw with its resource name, and otherwise passes them all to the constructor. The constructor
 * just stores the references, so the fields and getRoot all refer to the one inflated tree.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class DialogPlayerMoreBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final Button btnAddSubtitle;

  @NonNull
  public final Button btnAudioTrack;

  @NonNull
  public final Button btnDeleteSubtitle;

  @NonNull
  public final Button btnEditSubtitle;

  @NonNull
  public final Button btnPlayerSet;

  @NonNull
  public final Button btnSwitchPlayer;

  @NonNull
  public final Button btnTimeLine;

  @NonNull
  public final Button btnTimerClose;

  @NonNull
  public final Button btnTranscode;

  @NonNull
  public final TextView tvTitleSubtitle;

  public DialogPlayerMoreBinding(@NonNull CardView rootView, @NonNull Button btnAddSubtitle,
      @NonNull Button btnAudioTrack, @NonNull Button btnDeleteSubtitle, @NonNull Button btnEditSubtitle,
      @NonNull Button btnPlayerSet, @NonNull Button btnSwitchPlayer, @NonNull Button btnTimeLine,
      @NonNull Button btnTimerClose, @NonNull Button btnTranscode,
      @NonNull TextView tvTitleSubtitle) {
    this.rootView = rootView;
    this.btnAddSubtitle = btnAddSubtitle;
    this.btnAudioTrack = btnAudioTrack;
    this.btnDeleteSubtitle = btnDeleteSubtitle;
    this.btnEditSubtitle = btnEditSubtitle;
    this.btnPlayerSet = btnPlayerSet;
    this.btnSwitchPlayer = btnSwitchPlayer;
    this.btnTimeLine = btnTimeLine;
    this.btnTimerClose = btnTimerClose;
    this.btnTranscode = btnTranscode;
    this.tvTitleSubtitle = tvTitleSubtitle;
  }

  /**
   * Returns the CardView itself, narrower than ViewBinding's View, so callers can use
   * card-specific methods without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Leaves the card detached; the caller must place getRoot() in a window or view group itself.
   */
  @NonNull
  public static DialogPlayerMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayerMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the card rather than the parent,
    // which bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.dialog_player_more, parent, false);
    // attachToParent set to true requires a non-null parent, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayerMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so the first missing view can be reported by name.
    int id;
    // The ten lookups follow field order from btnAddSubtitle to tvTitleSubtitle. For example, if
    // btnTimeLine is the first absent view, id equals R.id.btnTimeLine at the break, btnTimerClose
    // and later views are never searched, and the message names btnTimeLine.
    missingId: {
      id = R.id.btnAddSubtitle;
      Button btnAddSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSubtitle == null) {
        break missingId;
      }

      id = R.id.btnAudioTrack;
      Button btnAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTrack == null) {
        break missingId;
      }

      id = R.id.btnDeleteSubtitle;
      Button btnDeleteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSubtitle == null) {
        break missingId;
      }

      id = R.id.btnEditSubtitle;
      Button btnEditSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnEditSubtitle == null) {
        break missingId;
      }

      id = R.id.btnPlayerSet;
      Button btnPlayerSet = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerSet == null) {
        break missingId;
      }

      id = R.id.btnSwitchPlayer;
      Button btnSwitchPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchPlayer == null) {
        break missingId;
      }

      id = R.id.btnTimeLine;
      Button btnTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeLine == null) {
        break missingId;
      }

      id = R.id.btnTimerClose;
      Button btnTimerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTimerClose == null) {
        break missingId;
      }

      id = R.id.btnTranscode;
      Button btnTranscode = ViewBindings.findChildViewById(rootView, id);
      if (btnTranscode == null) {
        break missingId;
      }

      id = R.id.tvTitleSubtitle;
      // tvTitleSubtitle is the only child that is not typed as a Button; since the result is cast
      // to the assigned type, the declared type here must stay TextView.
      TextView tvTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSubtitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; swapping two Buttons
      // compiles but puts each view in the other's field.
      return new DialogPlayerMoreBinding((CardView) rootView, btnAddSubtitle, btnAudioTrack,
          btnDeleteSubtitle, btnEditSubtitle, btnPlayerSet, btnSwitchPlayer, btnTimeLine,
          btnTimerClose, btnTranscode, tvTitleSubtitle);
    }
    // id is always one of the R.id constants assigned above, and it holds the lookup that broke
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
