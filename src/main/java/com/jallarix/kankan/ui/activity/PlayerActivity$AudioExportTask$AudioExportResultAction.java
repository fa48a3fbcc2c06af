/*
 * Runs on the UI thread after an audio export finishes: it hides the loading indicator, then shows
 * a success or an error toast depending on the flag that the background export task set.
 */
package com.jallarix.kankan.ui.activity;

import app.toast.view.ToastFactory;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$AudioExportTask$AudioExportResultAction extends Lambda implements Function1 {
	public final PlayerActivity activity;
	public final Ref.BooleanRef result;

	public PlayerActivity$AudioExportTask$AudioExportResultAction(PlayerActivity activity, Ref.BooleanRef result) {
		super(1);
		this.activity = activity;
		this.result = result;
	}

	public final void showAudioExportResult(@NotNull PlayerActivity it) {
		Intrinsics.checkNotNullParameter(it, "it");
		// The flag is read through the shared ref, not copied by value, so it shows whatever the
		// worker thread wrote before it posted this action.
		activity.hideLoading();
		(this.result.element ? ToastFactory.makeSuccess(activity, "音频导出成功") : ToastFactory.makeError(activity, "音频导出失败")).show();
	}

	@Override
	public Object invoke(Object arg) {
		this.showAudioExportResult((PlayerActivity) arg);
		return Unit.INSTANCE;
	}
}
