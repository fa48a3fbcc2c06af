/*
 * Click handler that opens the user agreement page in an in-app web screen, choosing which web
 * view activity to use from the distribution channel.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

import app.util2.ChannelInfo;

import com.allen.library.SuperTextView;
import com.jallarix.common.ui.activity.webview.SystemWebviewActivity;
import com.jallarix.common.ui.activity.webview.WebviewActivity;

import app.common.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class OpenWebLinkAltClickListener implements View.OnClickListener {
    public final MoreActivity activity;
    public final View view;

    public OpenWebLinkAltClickListener(View view, MoreActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SuperTextView $this$onClick = (SuperTextView) this.view;
        // When the channel equals "google", the system web view activity is used. Any other value,
        // including null, goes to the other web view activity. Intrinsics.areEqual tolerates null,
        // so a missing channel does not throw.
        String channel = ChannelInfo.INSTANCE.getChannel();
        // Mask 4 leaves the third parameter at its default value.
        if (Intrinsics.areEqual(channel, "google")) {
            SystemWebviewActivity.Companion.start$default(SystemWebviewActivity.Companion, activity,
                    AppConstants.Companion.getUserAgreementUrl(), null, 4, null);
        } else {
            WebviewActivity.Companion.start$default(WebviewActivity.Companion, activity,
                    AppConstants.Companion.getUserAgreementUrl(), null, 4, null);
        }
    }
}
