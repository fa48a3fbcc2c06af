package com.jallarix.kankan.ui.activity;

import app.core.FileSaver;

import app.toast.view.ToastFactory;

import app.paths.AppPaths;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * UI-thread step that runs after a subtitle export attempt.
 */
public final class PlayerActivity$ExportResultCallback$SubtitleShareAction extends Lambda implements Function1 {
	public final PlayerActivity activity;
	public final boolean exported;

	public PlayerActivity$ExportResultCallback$SubtitleShareAction(PlayerActivity activity, boolean good) {
		super(1);
		this.activity = activity;
		this.exported = good;
	}

	public final void shareSubtitle(@NotNull PlayerActivity it) {
		Intrinsics.checkNotNullParameter(it, "it");
		activity.hideLoading();
		// When exported is true, only a toast naming the resource directory is shown.
		if (this.exported) {
			ToastFactory.makeText(activity, Intrinsics.stringPlus("字幕已成功导出到", AppPaths.INSTANCE.getResourceDir()), 3000).show();
		} else {
			// Otherwise the user picks a document location for the export file, and the result
			// comes back under the share request code.
			String exportFilePath = PlayerActivity.getExportFilePath(activity);
			FileSaver.INSTANCE.createDocument(activity, exportFilePath, "text/*", PlayerActivity.RequestCodes.getShareRequestCode());
		}

	}

	@Override
	public Object invoke(Object arg) {
		this.shareSubtitle((PlayerActivity) arg);
		return Unit.INSTANCE;
	}
}
