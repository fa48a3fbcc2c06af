/*
 * Downloads a chosen subtitle search result on a background thread into the subtitle download
 * directory. The file path is computed from the result's URL, that directory and the result's
 * extension. It then hands the saved absolute path and the subtitle's name to the activity for
 * loading.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.common.model.FuncExtKt;
import com.jallarix.kankan.model.SearchSubTitle;

import java.io.File;

import app.download.Downloader;

import app.common.StoragePaths;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$SubtitleDownloadTask extends Lambda implements Function1 {
	public final SearchSubTitle searchTitle;
	public final PlayerActivity playerActivity;

	public PlayerActivity$SubtitleDownloadTask(SearchSubTitle searchSubTitle, PlayerActivity playerActivity) {
		super(1);
		this.searchTitle = searchSubTitle;
		this.playerActivity = playerActivity;
	}

	public final void downloadSubtitle(@NotNull AnkoAsyncContext<PlayerActivity> $this$doAsync) {
		Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");
		final File downFile = new File(FuncExtKt.getMd5FileDownloadPath(searchTitle.getUrl(), StoragePaths.Companion.getSubtitleDownloadDir(), searchTitle.getExt()));
		// Only a download that reports success is loaded; on failure nothing is posted. The load
		// call runs on this worker thread, not through uiThread.
		if (Downloader.INSTANCE.downloadFile(searchTitle.getUrl(), downFile, new PlayerActivity$SubtitleDownloadTask$SubtitleDownloadListener())) {
			PlayerActivity.loadDownloadedSubtitle(playerActivity, downFile.getAbsolutePath(), searchTitle.getName());
		}

	}

	@Override
	public Object invoke(Object arg) {
		this.downloadSubtitle((AnkoAsyncContext) arg);
		return Unit.INSTANCE;
	}
}
