/*
 * Handles a tap on one download row by reading the DownloadInfo that the row's view holder last
 * bound, so the action follows the current bind and not whichever view was clicked. Status 2 opens
 * the item by type: type 1 sends its MediaEpisode and title to PlayerActivity, and any other type
 * opens its file path as a file URI through ActivityNavigator. Status 0 pauses the download and
 * status 1 or 3 resumes it through the shared DownloadManager. Any other status does nothing.
 */
package com.jallarix.kankan.ui.activity;

import android.net.Uri;
import android.view.View;

import com.jallarix.kankan.model.DownloadInfo;
import com.jallarix.kankan.model.MediaEpisode;

import java.io.File;

import app.http.callback.DownloadManager;

import app.util2.ActivityNavigator;

public final class DownloadManagerActivity$DownloadViewHolder$ItemClickListener implements View.OnClickListener {

    public final View val$rootView;
    public final DownloadManagerActivity.DownloadViewHolder val$holder;
    public final DownloadManagerActivity val$activity;

    public DownloadManagerActivity$DownloadViewHolder$ItemClickListener(View view,
                                                                    DownloadManagerActivity.DownloadViewHolder holder,
                                                                    DownloadManagerActivity activity) {
        val$rootView = view;
        val$holder = holder;
        val$activity = activity;
    }

    // Completed items are played or opened; others toggle between paused and running.
    @Override
    public final void onClick(View it) {
        DownloadInfo info = val$holder.boundInfo;
        // The holder has not yet bound a DownloadInfo, so there is nothing to act on.
        if (info == null) {
            return;
        }
        if (info.getStatus() == 2) {
            if (info.getType() == 1) {
                DownloadInfo info2 = val$holder.boundInfo;
                if (info2 != null) {
                    final MediaEpisode mediaEpisode = info2.getMediaEpisode();
                    if (mediaEpisode != null) {
                        PlayerActivity.Companion.startPlayer(PlayerActivity.sourceKey, mediaEpisode, info.getTitle(), 0, 4, null);
                    }
                }
            } else {
                final DownloadManagerActivity activity = val$activity;
                ActivityNavigator.INSTANCE.openFile(activity, Uri.fromFile(new File(info.getFilePath())).toString());
            }
        } else if (info.getStatus() == 0) {
            DownloadManager.INSTANCE.pauseDownload(info);
        } else if (info.getStatus() == 1 || info.getStatus() == 3) {
            DownloadManager.INSTANCE.resumeDownload(info);
        }
    }
}
