/*
 * Handles the result of loading a media item's episode list. When loading is true, empty or null
 * data hides loading and closes the activity; otherwise the episode at index starts playing. Each
 * success path that does not close stores the list on the info and passes it, with index, to the
 * video control. A failure during loading closes the activity only when no play info exists yet.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.KannMediaInfo;
import com.jallarix.kankan.model.MediaEpisode;

import java.util.List;

import app.toast.view.ToastFactory;

import kotlin.jvm.internal.Intrinsics;

import app.binding.VideoControlBinding;

import org.jetbrains.annotations.Nullable;

public final class PlayerActivity$EpisodeListCallback implements HttpResult {
	public PlayerActivity$EpisodeListCallback(boolean loading, PlayerActivity activity, KannMediaInfo info, int startIndex) {
		this.loading = loading;
		this.activity = activity;
		this.info = info;
		this.index = startIndex;
	}

	public void onSuccess(@Nullable List<MediaEpisode> data) {
		int emptyFlag;
		if (loading) {
			activity.hideLoading();
			emptyFlag = data != null && !data.isEmpty() ? 0 : 1;
			if (emptyFlag != 0) {
				activity.finish();
				return;
			}
		}

		info.setEpisodeInfos(data);
		if (loading) {
			emptyFlag = data != null && !data.isEmpty() ? 0 : 1;
			if (emptyFlag == 0) {
				// index is not checked against the list size, so it must be below data.size() or
				// get throws.
				PlayerActivity.playEpisode(activity, (MediaEpisode) data.get(index));
			}
		}

		VideoControlBinding binding = PlayerActivity.getBinding(activity);
		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}

		binding.videoControl.setMediaInfo(info, this.index);
	}

	@Override
	public void onFail(@Nullable String msg, @Nullable Exception err) {
		if (loading) {
			activity.hideLoading();
			if (PlayerActivity.getPlayInfo(activity) == null) {
				ToastFactory.makeError(activity, "数据加载失败，请检查网络是否可用").show();
				activity.finish();
			}
		}

	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((List) result);
	}

	public final boolean loading;
	public final PlayerActivity activity;
	public final KannMediaInfo info;
	public final int index;
}
