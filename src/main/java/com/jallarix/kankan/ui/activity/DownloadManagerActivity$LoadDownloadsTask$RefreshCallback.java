/*
 * Runs on the UI thread after the background load and replaces the activity's source list with the
 * downloads just read. Anko passes the activity to invoke, but applyRefresh ignores that argument
 * and uses the activity and list captured when the task built this callback.
 */
package com.jallarix.kankan.ui.activity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class DownloadManagerActivity$LoadDownloadsTask$RefreshCallback extends Lambda implements Function1 {
    public final DownloadManagerActivity val$activity;
    public final ArrayList<Object> val$list;

    public DownloadManagerActivity$LoadDownloadsTask$RefreshCallback(DownloadManagerActivity activity, ArrayList<Object> arrayList) {
        super(1);
        val$activity = activity;
        val$list = arrayList;
    }

    public final void applyRefresh(@NotNull DownloadManagerActivity it) {
        DownloadManagerActivity activity = val$activity;
        activity.setSourceList(val$list);
    }

    @Override
    public Object invoke(Object obj) {
        applyRefresh((DownloadManagerActivity) obj);
        return Unit.INSTANCE;
    }
}
