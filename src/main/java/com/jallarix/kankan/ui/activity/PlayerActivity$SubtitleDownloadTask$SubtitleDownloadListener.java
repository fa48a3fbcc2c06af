/*
 * Progress listener for subtitle downloads that ignores progress updates and always answers not
 * canceled.
 */
package com.jallarix.kankan.ui.activity;

import app.download.Downloader;

public final class PlayerActivity$SubtitleDownloadTask$SubtitleDownloadListener implements Downloader.ProgressListener {
	@Override
	public void onProgress(int current, int total) {
	}

	@Override
	public boolean isCanceled() {
		return false;
	}
}
