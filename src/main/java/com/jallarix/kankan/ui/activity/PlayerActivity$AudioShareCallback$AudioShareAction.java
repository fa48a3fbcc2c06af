/*
 * Runs on the UI thread once an audio path is ready. With no usable path it hides loading and
 * shows an error toast. Otherwise it asks the system to create a document whose name comes from
 * the episode, with an audio MIME type. The request carries the audio request code so the activity
 * can match the result when it comes back.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.MediaEpisode;

import app.core.FileSaver;

import app.toast.view.ToastFactory;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$AudioShareCallback$AudioShareAction extends Lambda implements Function1 {
	public final PlayerActivity playerActivity;
	public final String audioPath;
	public final MediaEpisode episode;

	public PlayerActivity$AudioShareCallback$AudioShareAction(PlayerActivity activity, String file, MediaEpisode episode) {
		super(1);
		this.playerActivity = activity;
		this.audioPath = file;
		this.episode = episode;
	}

	public final void shareAudio(@NotNull PlayerActivity it) {
		Intrinsics.checkNotNullParameter(it, "it");
		playerActivity.hideLoading();
		int blankFlag;
		boolean blank;
		// blankFlag is 1 for a null or blank path and 0 otherwise. Only the 0 case opens the
		// document-create request; the path itself is used only for this check.
		if (audioPath != null && !StringsKt.isBlank(audioPath)) {
			blankFlag = 0;
		} else {
			blankFlag = 1;
		}

		blank = blankFlag != 0;
		if (blank) {
			ToastFactory.makeError(playerActivity, "音频导出失败").show();
		} else {
			String exportAudioFilePath = PlayerActivity.getAudioFilePath(playerActivity, episode);
			FileSaver.INSTANCE.createDocument(playerActivity, exportAudioFilePath, "audio/*", PlayerActivity.RequestCodes.getAudioRequestCode());
		}

	}

	@Override
	public Object invoke(Object arg) {
		this.shareAudio((PlayerActivity) arg);
		return Unit.INSTANCE;
	}
}
