/*
 * Used as a one-argument function for Anko async work with a PlayerActivity context. It turns the
 * episode URL into a local path with getDownloadMd5PathIfIsHttp and the cache directory. It then
 * uses uiThread to run an AudioShareAction with the activity, that path and the episode.
 */
package com.jallarix.kankan.ui.activity;

import com.jallarix.common.model.FuncExtKt;
import com.jallarix.kankan.model.MediaEpisode;

import app.common.StoragePaths;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;

public final class MediaDownloadAction extends Lambda implements Function1 {
    public final String url;
    public final PlayerActivity activity;
    public final MediaEpisode episode;

    public MediaDownloadAction(String str, PlayerActivity playerActivity, MediaEpisode mediaEpisode) {
        // Arity 1 matches Function1, so invoke gets the single async context argument.
        super(1);
        this.url = str;
        this.activity = playerActivity;
        this.episode = mediaEpisode;
    }

    public final void runAsync(@NotNull AnkoAsyncContext<PlayerActivity> asyncContext) {
        String localPath = FuncExtKt.getDownloadMd5PathIfIsHttp(this.url, StoragePaths.Companion.getCacheDir());
        // Anko's uiThread skips the action if the context no longer holds a live activity.
        AsyncKt.uiThread(asyncContext, new AudioShareAction(activity, localPath, episode));
    }

    @Override
    public Object invoke(Object obj) {
        runAsync((AnkoAsyncContext) obj);
        return Unit.INSTANCE;
    }
}
