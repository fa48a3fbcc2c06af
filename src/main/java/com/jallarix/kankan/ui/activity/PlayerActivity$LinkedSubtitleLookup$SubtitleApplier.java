/*
 * Applies subtitles to the player's presenter on the UI thread. A non-null file, found earlier as
 * a linked subtitle, is loaded straight from its absolute path, marked editable. Otherwise the
 * media info's per-language subtitles go in as two parallel strings, the values and the keys each
 * joined with ";;". In that form the n-th subtitle entry pairs with the n-th language key.
 */
package com.jallarix.kankan.ui.activity;

import subtitle.SubTitlePlayer;

import app.util2.StringUtils2;

import app.paths.LanguageCodes;

import com.jallarix.kankan.model.MediaPlayInfo;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PlayerActivity$LinkedSubtitleLookup$SubtitleApplier extends Lambda implements Function1 {
	public final File subtitleFile;
	public final PlayerActivity activity;
	public final MediaPlayInfo info;

	public PlayerActivity$LinkedSubtitleLookup$SubtitleApplier(File file, PlayerActivity activity, MediaPlayInfo info) {
		super(1);
		this.subtitleFile = file;
		this.activity = activity;
		this.info = info;
	}

	public final void applySubtitle(@NotNull PlayerActivity it) {
		Intrinsics.checkNotNullParameter(it, "it");
		File f = subtitleFile;
		if (f != null) {
			// A null name becomes an empty title, the same fallback used in the other branch.
			SubTitlePlayer.loadSubtitle$default((SubTitlePlayer) PlayerActivity.getPresenter(activity),
					subtitleFile.getAbsolutePath(), true, info.getName() == null ? "" : info.getName(),
					info.getIconUrl(), null, 16, null);
		} else {
			// LinkedHashMap iterates in insertion order, so values and keys joined separately
			// below stay aligned pair by pair. For example, {zh→a, en→b} gives "a;;b" and
			// "zh;;en".
			LinkedHashMap<String, String> alll = info.getAllLanguageSubtitles(LanguageCodes.INSTANCE.getChinese());
			SubTitlePlayer presenter = (SubTitlePlayer) PlayerActivity.getPresenter(activity);
			StringUtils2 stringUtils = StringUtils2.instance;
			Collection<String> values = alll.values();
			Intrinsics.checkNotNullExpressionValue(values, "alll.values");
			String joinedSubtitles = stringUtils.joinList(values, ";;");
			boolean editable = info.isSubtitleEditable();
			String name = info.getName();
			String title = name != null ? name : "";
			String iconUrl = info.getIconUrl();
			Set<String> keys = alll.keySet();
			Intrinsics.checkNotNullExpressionValue(keys, "alll.keys");
			presenter.loadSubtitle(joinedSubtitles, editable, title, iconUrl, stringUtils.joinList(keys, ";;"));
		}

	}

	@Override
	public Object invoke(Object arg) {
		this.applySubtitle((PlayerActivity) arg);
		return Unit.INSTANCE;
	}
}
