/*
 * Shows a full-screen consent dialog that names the app and links to the privacy policy and the
 * user service agreement, then reports the user's choice through an optional listener. onCreate
 * inflates the binding and then calls initViews, which wires both buttons to onClick and builds
 * the linked text. Accepting stores the acceptance in AppPrefs before the listener's onConfirm
 * runs, while declining only calls cancel. Either choice dismisses the dialog.
 */
package dialogs;

import app.base.FullscreenDialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.umeng.umzid.R;

import app.binding.DialogActionsBinding;
import app.common.AppConstants;
import app.core.AppPrefs;
import app.core.LinkSpan;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用户协议弹窗
 */
public final class AgreementDialog extends FullscreenDialog implements View.OnClickListener {
    /**
     * May be null; the buttons still work and dismiss, they just notify no one.
     */
    @Nullable
    public final AgreementDialog.AgreementListener callback;
    /**
     * Set in onCreate; every read in initViews throws while it is still null, so initViews must
     * not run before onCreate.
     */
    public DialogActionsBinding binding;

    public final void initViews() {
        DialogActionsBinding current = this.binding;
        DialogActionsBinding binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        } else {
            binding = current;
        }

        // Replaced further down by LinkMovementMethod, which also scrolls, so the link method is
        // the one in effect.
        binding.titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        } else {
            binding = current;
        }

        binding.secondButton.setOnClickListener(this);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        } else {
            binding = current;
        }

        binding.firstButton.setOnClickListener(this);
        String appName = this.getContext().getResources().getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "context.resources.getString(R.string.app_name)");
        // The link offsets below count from the end of this prefix, whose length is 23 plus twice
        // the app name's length: a four-character name gives 31, so the privacy span covers 31 to
        // 37.
        String prefix = "感谢您信任并使用" + appName + "。\n在您使用" + appName + "服务前，请认真阅读";
        String suffix = prefix + "《隐私政策》和《用户服务协议》的全部内容，以了解用户权利义务和个人信息处理规则。\n\n";
        SpannableString style = new SpannableString(suffix);
        // Link spans cover "《隐私政策》" (6 chars) and "《用户服务协议》" (8 chars) right after the prefix
        style.setSpan(new LinkSpan(AppConstants.Companion.getPrivacyUrl(), "", ContextCompat.getColor(this.getContext(), 2131099716), true), prefix.length(), prefix.length() + 6, 33);
        // The +1 skips the single "和" between the two titles; with a 31-character prefix this span
        // covers 38 to 46, the eight characters of the agreement title.
        style.setSpan(new LinkSpan(AppConstants.Companion.getUserAgreementUrl(), "", ContextCompat.getColor(this.getContext(), 2131099716), true), prefix.length() + 6 + 1, prefix.length() + 6 + 1 + 8, 33);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        } else {
            binding = current;
        }

        binding.titleText.setAutoLinkMask(15);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        } else {
            binding = current;
        }

        // Set before setText; this method routes taps on the text to any clickable spans in it.
        binding.titleText.setMovementMethod(LinkMovementMethod.getInstance());
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        } else {
            binding = current;
        }

        binding.titleText.setText(style);
    }

    /**
     * The binding must exist and be the content view before initViews reads it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogActionsBinding binding1 = DialogActionsBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding1, "inflate(layoutInflater)");
        this.binding = binding1;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }

        this.setContentView(binding1.getRoot());
        this.initViews();
    }

    /**
     * A null view or any other id returns early and leaves the dialog open; only the two known ids
     * reach dismiss.
     */
    @Override
    public void onClick(@Nullable View v) {
        Integer id;
        if (v == null) {
            id = null;
        } else {
            id = v.getId();
        }

        if (id != null && id == 2131296938) {
            AgreementDialog.AgreementListener listener = this.callback;
            if (listener != null) {
                listener.cancel();
            }
        } else if (id != null && id == 2131296933) {
            // Saved before onConfirm, so the listener already sees the policy as accepted.
            AppPrefs.INSTANCE.setPrivacyPolicyAccepted(true);
            AgreementDialog.AgreementListener listener = this.callback;
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            return;
        }

        this.dismiss();
    }

    public AgreementDialog(@NotNull Activity activity, @Nullable AgreementDialog.AgreementListener callback) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.callback = callback;
    }

    /**
     * onConfirm follows a stored acceptance; cancel is sent without changing any preference.
     */
    public interface AgreementListener {
        void onConfirm();

        void cancel();
    }
}
