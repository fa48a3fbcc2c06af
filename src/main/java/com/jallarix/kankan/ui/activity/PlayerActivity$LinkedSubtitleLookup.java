/*
 * Looks up a subtitle file linked to a local video, on a background thread. For a local video it
 * queries the linked-subtitle store by video URI, using an empty string when the URI is null. It
 * keeps the file only if it exists on disk. In every case it then posts a SubtitleApplier to the
 * UI thread, which falls back to the info's own subtitles when the file is null.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.kankan.model.LinkedSubTitle;
import com.jallarix.kankan.model.MediaPlayInfo;

import java.io.File;

import app.db.LinkedSubTitleDao;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$LinkedSubtitleLookup extends Lambda implements Function1 {
	public final MediaPlayInfo info;
	public final PlayerActivity activity;

	public PlayerActivity$LinkedSubtitleLookup(MediaPlayInfo info, PlayerActivity activity) {
		super(1);
		this.info = info;
		this.activity = activity;
	}

	public final void resolveLinkedSubtitle(@NotNull AnkoAsyncContext<PlayerActivity> $this$doAsync) {
		Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");
		File subtitleFile = null;
		if (NumberUtils.isTrue(info.isLocalVideo())) {
			LinkedSubTitle linkedSubTitle = LinkedSubTitleDao.INSTANCE.findByVideoUri(info.getVideoUri() == null ? "" : info.getVideoUri());
			// A record whose file no longer exists is treated the same as no record.
			if (linkedSubTitle != null && (new File(linkedSubTitle.getSubTitleUri())).exists()) {
				subtitleFile = new File(linkedSubTitle.getSubTitleUri());
			}

		}
		AsyncKt.uiThread($this$doAsync, new PlayerActivity$LinkedSubtitleLookup$SubtitleApplier(subtitleFile, activity, info));
	}

	@Override
	public Object invoke(Object arg) {
		this.resolveLinkedSubtitle((AnkoAsyncContext) arg);
		return Unit.INSTANCE;
	}
}
