/*
 * Inflates activity_ai_generate_sub_title and hands its views to callers as final fields. Both
 * inflate overloads end in bind. bind looks up the seven child views by id in a fixed order and
 * builds the binding, with the root cast to ScrollView, only when all seven are found. The first
 * id not found is turned into its resource name and thrown as a NullPointerException, so a caller
 * never gets a partly filled binding.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;
import com.allen.library.SuperTextView;
import com.zalberix.R;

/**
 * Binding for activity_ai_generate_sub_title: language pickers, progress circle, notes and the
 * submit button.
 */
public final class ActivityAiGenerateSubTitleBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns this same object typed as ScrollView.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CircleProgressView cpvProgress;

  @NonNull
  public final SuperTextView stvAudioLanguage;

  @NonNull
  public final SuperTextView stvTranslationLanguage;

  @NonNull
  public final TextView tvIllustrate;

  @NonNull
  public final TextView tvRemindUseage;

  @NonNull
  public final TextView tvTip;

  /**
   * Stores the views without checking them; bind is the path that guarantees each one is non-null.
   */
  public ActivityAiGenerateSubTitleBinding(@NonNull ScrollView rootView, @NonNull Button btnSubmit,
      @NonNull CircleProgressView cpvProgress, @NonNull SuperTextView stvAudioLanguage,
      @NonNull SuperTextView stvTranslationLanguage, @NonNull TextView tvIllustrate,
      @NonNull TextView tvRemindUseage, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cpvProgress = cpvProgress;
    this.stvAudioLanguage = stvAudioLanguage;
    this.stvTranslationLanguage = stvTranslationLanguage;
    this.tvIllustrate = tvIllustrate;
    this.tvRemindUseage = tvRemindUseage;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiGenerateSubTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root has no parent to resolve its layout_ attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiGenerateSubTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching is done below, so the bound root is
    // always the inflated view.
    View root = inflater.inflate(R.layout.activity_ai_generate_sub_title, parent, false);
    // attachToParent may only be true together with a non-null parent, since addView is then
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiGenerateSubTitleBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first view not found.
    int id;
    // Each break leaves this labelled block and falls through to the throw below; the return
    // inside is the only way past it with a binding.
    missingId: {
      // Lookups run in alphabetical order of id name, so if btnSubmit and tvTip are both missing,
      // the message names btnSubmit.
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cpvProgress;
      CircleProgressView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.stvAudioLanguage;
      SuperTextView stvAudioLanguage = ViewBindings.findChildViewById(rootView, id);
      if (stvAudioLanguage == null) {
        break missingId;
      }

      id = R.id.stvTranslationLanguage;
      SuperTextView stvTranslationLanguage = ViewBindings.findChildViewById(rootView, id);
      if (stvTranslationLanguage == null) {
        break missingId;
      }

      id = R.id.tvIllustrate;
      TextView tvIllustrate = ViewBindings.findChildViewById(rootView, id);
      if (tvIllustrate == null) {
        break missingId;
      }

      id = R.id.tvRemindUseage;
      TextView tvRemindUseage = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindUseage == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityAiGenerateSubTitleBinding((ScrollView) rootView, btnSubmit, cpvProgress,
          stvAudioLanguage, stvTranslationLanguage, tvIllustrate, tvRemindUseage, tvTip);
    }
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // id/tvTip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
