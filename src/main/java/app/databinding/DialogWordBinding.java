/*
 * Holds typed references to the views of the word dialog layout, rooted at a FrameLayout, with the
 * layout and ids taken from the common module's R. inflate builds the layout and passes its root
 * to bind. bind looks up the 13 required views by id, among them a FlexboxLayout and a
 * MaxHeightScrollView, and throws naming the first id that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.jallarix.common.R;
import com.jallarix.common.ui.widget.maxheightscrollview.MaxHeightScrollView;

/**
 * Binding for dialog_word: the word lookup panel (word, phonetic, explanation, exam tags) and its
 * buttons.
 */
public final class DialogWordBinding implements ViewBinding {
  /**
   * The root returned by getRoot; content and the other fields are descendants found beneath it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView btnAddNewWord;

  /**
   * The field types fix what the layout must hold: a TextView for btnCancel and ImageViews for
   * btnAddNewWord, btnClose and btnSpeak, or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnSpeak;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FlexboxLayout examTypeContainer;

  @NonNull
  public final MaxHeightScrollView explainScroll;

  @NonNull
  public final LinearLayout lyPhonetic;

  @NonNull
  public final ProgressBar speakLoadingView;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPhonetic;

  @NonNull
  public final TextView tvWord;

  /**
   * No checks here; bind is the path that supplies 13 views it has already found.
   */
  public DialogWordBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnAddNewWord,
      @NonNull TextView btnCancel, @NonNull ImageView btnClose, @NonNull ImageView btnSpeak,
      @NonNull LinearLayout content, @NonNull FlexboxLayout examTypeContainer,
      @NonNull MaxHeightScrollView explainScroll, @NonNull LinearLayout lyPhonetic,
      @NonNull ProgressBar speakLoadingView, @NonNull TextView tvExplain, @NonNull TextView tvMore,
      @NonNull TextView tvPhonetic, @NonNull TextView tvWord) {
    this.rootView = rootView;
    this.btnAddNewWord = btnAddNewWord;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnSpeak = btnSpeak;
    this.content = content;
    this.examTypeContainer = examTypeContainer;
    this.explainScroll = explainScroll;
    this.lyPhonetic = lyPhonetic;
    this.speakLoadingView = speakLoadingView;
    this.tvExplain = tvExplain;
    this.tvMore = tvMore;
    this.tvPhonetic = tvPhonetic;
    this.tvWord = tvWord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes from the XML are not applied, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.dialog_word, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws with the root already inside the
    // parent.
    return bind(root);
  }

  /**
   * All 13 ids are required; the lookup order only decides which id the error reports when several
   * are absent.
   */
  @NonNull
  public static DialogWordBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // A break from this labelled block skips the constructor call and falls through to the single
    // throw below.
    missingId: {
      id = R.id.btnAddNewWord;
      ImageView btnAddNewWord = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNewWord == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSpeak;
      ImageView btnSpeak = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeak == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.examTypeContainer;
      // examTypeContainer and explainScroll are typed as these library widget classes, so the
      // layout must use those classes or subclasses of them for the cast to succeed.
      FlexboxLayout examTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (examTypeContainer == null) {
        break missingId;
      }

      id = R.id.explainScroll;
      MaxHeightScrollView explainScroll = ViewBindings.findChildViewById(rootView, id);
      if (explainScroll == null) {
        break missingId;
      }

      id = R.id.lyPhonetic;
      LinearLayout lyPhonetic = ViewBindings.findChildViewById(rootView, id);
      if (lyPhonetic == null) {
        break missingId;
      }

      id = R.id.speakLoadingView;
      ProgressBar speakLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (speakLoadingView == null) {
        break missingId;
      }

      id = R.id.tvExplain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvPhonetic;
      TextView tvPhonetic = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonetic == null) {
        break missingId;
      }

      id = R.id.tvWord;
      // The last check; getting past it means every one of the 13 views was found.
      TextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new DialogWordBinding((FrameLayout) rootView, btnAddNewWord, btnCancel, btnClose,
          btnSpeak, content, examTypeContainer, explainScroll, lyPhonetic, speakLoadingView,
          tvExplain, tvMore, tvPhonetic, tvWord);
    }
    // Turns the id into its package:type/name form, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so any DialogWordBinding has all of its fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
