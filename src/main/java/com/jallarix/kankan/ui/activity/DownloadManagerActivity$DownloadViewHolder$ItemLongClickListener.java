/*
 * Consumes a long press on a download row and shows a fixed hint toast; returning true stops
 * Android from also running the row's click action.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

import app.toast.view.ToastFactory;

public final class DownloadManagerActivity$DownloadViewHolder$ItemLongClickListener implements View.OnLongClickListener {
    public final View val$rootView;

    public DownloadManagerActivity$DownloadViewHolder$ItemLongClickListener(View view) {
        val$rootView = view;
    }

    @Override
    public final boolean onLongClick(View it) {
        ToastFactory.makeText(val$rootView.getContext(), "左划可查看功能菜单").show();
        return true;
    }
}
