/*
 * Shows a non-cancelable welcome dialog whose single button dismisses it and then opens the guide.
 * An .mp4 URL opens GuideVideoActivity and any other URL opens in a web view. MainActivity posts
 * this action to the UI thread.
 */
package com.jallarix.kankan.ui.activity;

import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.common.ui.activity.webview.WebviewActivity;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class WelcomeDialogAction extends Lambda implements Function1 {
    public final MainActivity activity;
    public final String url;

    public WelcomeDialogAction(MainActivity activity, String url) {
        super(1);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public Object invoke(Object target) {
        this.showWelcomeDialog((MainActivity)target);
        return Unit.INSTANCE;
    }

    /**
     * The passed activity is ignored; the builder and click handler both use the activity stored
     * at construction.
     */
    public final void showWelcomeDialog(@NotNull MainActivity it) {
        (new MaterialAlertDialogBuilder(activity))
                .setTitle("欢迎使用")
                .setMessage("欢迎使用乐学影音，这是一款专门为学外语而设计的视频播放器，操作简单、功能强大；就让我们快速预览一下都有哪些功能吧！")
                .setCancelable(false)
                .setPositiveButton("去看看", (dialog, which) -> handleOkClick(url, activity, dialog, which)).show();
    }

    public static void handleOkClick(String url, MainActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The match is case-sensitive, so "guide.mp4" opens the video screen while "guide.MP4"
        // goes to the web view.
        if (StringsKt.contains(url, ".mp4", false)) {
            activity.startTargetActivity(GuideVideoActivity.class);
        } else {
            WebviewActivity.Companion.openUrl(WebviewActivity.companion, activity, url, null, 4, null);
        }
    }
}
