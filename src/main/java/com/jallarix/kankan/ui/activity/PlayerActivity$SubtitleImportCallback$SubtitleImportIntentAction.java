/*
 * Runs on the UI thread once a subtitle import is prepared, using two paths: the source file and a
 * linked file held in a shared ref. With both present it builds a VIEW intent for a custom import
 * URI and turns each file into a URI through the share helper. It joins the two URIs with ";" into
 * the "uris" extra and starts the activity. If either path is missing it shows an error toast
 * instead.
 */
package com.jallarix.kankan.ui.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.core.ShareHelper;

import app.toast.view.ToastFactory;

import app.util2.ActivityNavigator;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$SubtitleImportCallback$SubtitleImportIntentAction extends Lambda implements Function1 {
	public final PlayerActivity playerActivity;
	public final String srcPath;
	public final Ref.ObjectRef<String> linkedRef;

	public PlayerActivity$SubtitleImportCallback$SubtitleImportIntentAction(PlayerActivity activity, String resultPath, Ref.ObjectRef<String> linkedRef) {
		super(1);
		this.playerActivity = activity;
		this.srcPath = resultPath;
		this.linkedRef = linkedRef;
	}

	public final void openSubtitleImport(@NotNull PlayerActivity it) {
		Intrinsics.checkNotNullParameter(it, "it");
		playerActivity.hideLoading();
		int blankFlag;
		boolean blank;
		if (srcPath != null && !StringsKt.isBlank(srcPath)) {
			blankFlag = 0;
		} else {
			blankFlag = 1;
		}

		blank = blankFlag != 0;
		if (blank) {
			ToastFactory.makeError(playerActivity, "音频导出失败").show();
		} else {
			CharSequence linkedPath = linkedRef.element;
			blank = linkedPath != null && !StringsKt.isBlank(linkedPath) ? false : true;
			if (!blank) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("jallarix://com.tinglee/importfile"));
				// Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION; the same intent is then
				// passed to getFileUri for both files.
				intent.addFlags(1);
				Uri uri1 = ShareHelper.INSTANCE.getFileUri(playerActivity, new File(this.srcPath), intent);
				Uri uri2 = ShareHelper.INSTANCE.getFileUri(playerActivity, new File((String) linkedRef.element), intent);
				// The order is fixed: the source file's URI comes first and the linked file's URI
				// second, separated by a single semicolon.
				intent.putExtra("uris", uri1 + ";" + uri2);
				ActivityNavigator.INSTANCE.startActivity(playerActivity, intent);
			} else {
				ToastFactory.makeError(playerActivity, "字幕导出失败").show();
			}
		}

	}

	@Override
	public Object invoke(Object arg) {
		this.openSubtitleImport((PlayerActivity) arg);
		return Unit.INSTANCE;
	}
}
