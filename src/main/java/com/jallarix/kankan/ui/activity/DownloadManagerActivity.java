/*
 * Shows every stored download as a swipeable list and keeps that list in step with the download
 * manager. onCreate starts LoadDownloadsTask, which reads all records from DownloadInfoDao off the
 * main thread and hands them to RefreshCallback to become the source list. Each DownloadViewHolder
 * draws status and progress and tags its size text and progress bar with strings built from the
 * item's url. Main-thread EventBus handlers use that url to insert, remove, redraw or update rows.
 * Deletion goes through a swipe menu and a confirmation dialog that asks DownloadManager to cancel
 * the download.
 */
package com.jallarix.kankan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.common.ui.activity.base.BaseListActivity;
import com.jallarix.kankan.R;
import com.jallarix.kankan.model.DownloadInfo;
import com.jallarix.kankan.model.EventDownloadInfoCreated;
import com.jallarix.kankan.model.EventDownloadInfoDeleted;
import com.jallarix.kankan.model.EventDownloadInfoProgress;
import com.jallarix.kankan.model.EventDownloadInfoUpdated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.db.DownloadInfoDao;
import app.http.callback.DownloadManager;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.apache.commons.io.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import com.yanzhenjie.recyclerview.SwipeMenuItem;

import app.utils2.DpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadManagerActivity extends BaseListActivity<Object> {

    /**
     * Serves as the only view type and as the layout inflated for every row.
     */
    public final int itemLayoutId = R.layout.item_create_channel;

    // Reads the stored downloads in the background and passes them to the UI thread.
    private final class LoadDownloadsTask extends Lambda implements Function1 {
        public LoadDownloadsTask() {
            super(1);
        }

        /**
         * Runs on Anko's background thread. Copying the DAO result into a new ArrayList gives the
         * callback a list to pass to setSourceList, and uiThread posts that callback to the main
         * thread, where views may be touched.
         */
        public final void runInBackground(@NotNull AnkoAsyncContext<DownloadManagerActivity> context) {
            final ArrayList<Object> list = new ArrayList<Object>();
            list.addAll(DownloadInfoDao.INSTANCE.getAll());
            AsyncKt.uiThread(context, new DownloadManagerActivity$LoadDownloadsTask$RefreshCallback(DownloadManagerActivity.this, list));
        }

        @Override
        public Object invoke(Object obj) {
            // Anko calls invoke with its async context; the cast restores the type that
            // runInBackground expects.
            runInBackground((AnkoAsyncContext<DownloadManagerActivity>) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Holds the views of one row and the DownloadInfo it currently shows; the click listener reads
     * that DownloadInfo at tap time.
     */
    public final class DownloadViewHolder extends ItemViewHolder {
        /**
         * Null until the first bind with a DownloadInfo; the click listener returns early while it
         * is null.
         */
        @Nullable
        public DownloadInfo boundInfo;
        @NotNull
        public final TextView nameView;
        @NotNull
        public final ImageView ctrlIcon;
        @NotNull
        public final TextView ctrlText;
        @NotNull
        public final TextView sizeText;
        @NotNull
        public final ProgressBar progressBar;

        public DownloadViewHolder(@NotNull View rootView) {
            super(rootView);

            // The views are looked up once and cast without checks, so the row layout must contain
            // these ids with matching widget types.
            View findViewById = rootView.findViewById(R.id.tvName);
            nameView = (TextView) findViewById;
            View findViewById2 = rootView.findViewById(R.id.ivCtrl);
            ctrlIcon = (ImageView) findViewById2;
            View findViewById3 = rootView.findViewById(R.id.tvCtrl);
            ctrlText = (TextView) findViewById3;
            View findViewById4 = rootView.findViewById(R.id.tvSize);
            sizeText = (TextView) findViewById4;
            View findViewById5 = rootView.findViewById(R.id.pbDownload);
            progressBar = (ProgressBar) findViewById5;
            // Listeners are attached once per holder, not once per bind. They stay correct after
            // recycling because the click listener reads boundInfo when tapped.
            rootView.setOnClickListener(new DownloadManagerActivity$DownloadViewHolder$ItemClickListener(rootView, this, DownloadManagerActivity.this));
            rootView.setOnLongClickListener(new DownloadManagerActivity$DownloadViewHolder$ItemLongClickListener(rootView));
        }

        @Override
        public void bind(@NotNull Object item) {
            // Items that are not a DownloadInfo are ignored and leave the row as it was.
            if (item instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) item;
                boundInfo = info;
                // Tags are reset on every bind so a recycled view carries the url of its current
                // item. The progress event handler finds these views with findViewWithTag, using
                // the same strings.
                sizeText.setTag(getDownloadSizeTag(DownloadManagerActivity.this, info.getUrl()));
                progressBar.setTag(getDownloadProgressTag(DownloadManagerActivity.this, info.getUrl()));
                nameView.setText(info.getTitle());
                // Status picks the label, colour and icon. 2 is shown as finished, with a
                // different icon for type 1; 0 as running; 1 as paused; 3 as failed. The last two
                // share the pause icon.
                if (info.getStatus() == 2) {
                    ctrlText.setText("已完成");
                    ctrlText.setTextColor(getResources().getColor(R.color.md_green_A400));
                    if (info.getType() == 1) {
                        ctrlIcon.setImageResource(R.drawable.ic_cloud_done_cyan_24dp);
                    } else {
                        ctrlIcon.setImageResource(R.drawable.ic_done_cyan_24dp);
                    }
                } else if (info.getStatus() == 0) {
                    ctrlText.setText("下载中");
                    ctrlText.setTextColor(getResources().getColor(R.color.md_light_blue_A400));
                    ctrlIcon.setImageResource(R.drawable.ic_file_download_cyan_24dp);
                } else if (info.getStatus() == 1) {
                    ctrlText.setText("已暂停");
                    ctrlText.setTextColor(getResources().getColor(R.color.md_amber_A400));
                    ctrlIcon.setImageResource(R.drawable.ic_pause_cyan_24dp);
                } else if (info.getStatus() == 3) {
                    ctrlText.setText("下载失败");
                    ctrlText.setTextColor(getResources().getColor(R.color.md_red_A400));
                    ctrlIcon.setImageResource(R.drawable.ic_pause_cyan_24dp);
                }
                // Index 0 is used as the total size and index 1 as the amount received so far.
                Long[] downProgress = info.getDownloadProgress();
                if (info.getStatus() == 2) {
                    // A finished row shows only the total size and hides the bar, since 8 is
                    // View.GONE.
                    sizeText.setText(String.valueOf(FileUtils.byteCountToDisplaySize(downProgress[0].longValue())));
                    progressBar.setVisibility(8);
                } else {
                    // 0 is View.VISIBLE. It is set again here because a recycled view may have
                    // been hidden while it showed a finished item.
                    progressBar.setVisibility(0);
                    // The positive total guards the division. For example, 250 received of 1000
                    // total shows both sizes and sets progress to 250 * 100f / 1000 = 25.
                    if (downProgress[0].longValue() > 0) {
                        sizeText.setText(FileUtils.byteCountToDisplaySize(downProgress[1].longValue()) + " / " + FileUtils.byteCountToDisplaySize(downProgress[0].longValue()));
                        progressBar.setProgress((int) ((downProgress[1].longValue() * ((float) 100)) / downProgress[0].longValue()));
                        // Returning here skips the reset below, which applies only when the total
                        // is zero or negative.
                        return;
                    }
                    sizeText.setText("");
                    progressBar.setProgress(0);
                }
            }
        }
    }

    /**
     * Every position reports the same type, so one view holder class serves the whole list.
     */
    @Override
    public int getItemType(int position) {
        return itemLayoutId;
    }

    @Override
    @NotNull
    public ItemViewHolder createViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching the row to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new DownloadViewHolder(itemView);
    }

    @Override
    @NotNull
    public List<Object> filterData(@NotNull List<Object> allDatas, @NotNull String query) {
        // The query is not used; the full list comes back unchanged.
        return allDatas;
    }

    @Override
    public void initViews() {
        final DownloadManagerActivity activity = this;
        // Each row gets one right-hand swipe item, labelled for deletion, 65dp wide converted to
        // pixels and as tall as the row.
        getBinding().recyclerView.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getActivity())
                    .setBackgroundColor(0xFFDA544B)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(DpUtils.dpToPx(activity, 65.0F))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        });

        getBinding().recyclerView.setOnItemMenuClickListener((menuBridge, position) -> {
                    menuBridge.closeMenu();
                    // The menu closes before the dialog opens. Position indexes the display list,
                    // and showDeleteDialog ignores any item that is not a DownloadInfo.
                    Object downInfo = activity.getDisplayList().get(position);
                    activity.showDeleteDialog(downInfo);
                }
        );
    }

    @Override
    @NotNull
    public String getEmptyText() {
        return "您还没有下载记录";
    }

    /**
     * Only DownloadInfo items get a dialog. Confirming asks DownloadManager to cancel the task,
     * and both buttons close the dialog; this method does not remove the row itself.
     */
    public final void showDeleteDialog(final Object downInfo) {
        if (downInfo instanceof DownloadInfo) {
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle("删除任务")
                    .setMessage("您确定要删除此下载任务及文件吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        DownloadManager.INSTANCE.cancelDownload((DownloadInfo) downInfo);
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * These static helpers forward to the instance tag builders, so the view holder and the event
     * handlers use identical tag strings.
     */
    public static final String getDownloadProgressTag(DownloadManagerActivity downloadManagerActivity, String url) {
        return downloadManagerActivity.getProgressTag(url);
    }

    public static final String getDownloadSizeTag(DownloadManagerActivity downloadManagerActivity, String url) {
        return downloadManagerActivity.getSizeTag(url);
    }

    // Index of the last displayed download with the given url, or -1.
    public final int findPositionByUrl(String url) {
        Iterator<Object> iterator = getDisplayList().iterator();
        // index counts every element, including ones that are not a DownloadInfo, so the result is
        // a position in the display list. A later match overwrites an earlier one: matches at 0
        // and 2 give 2.
        int index = 0;
        int pos = -1;
        while (iterator.hasNext()) {
            int i = index + 1;
            Object downloadInfo = iterator.next();
            // Objects.equals lets a null url match an item whose url is also null.
            if (downloadInfo instanceof DownloadInfo && Objects.equals(((DownloadInfo) downloadInfo).getUrl(), url)) {
                pos = index;
            }
            index = i;
        }
        return pos;
    }

    public final void loadDownloads() {
        // No exception handler is passed to doAsync. Loaded data reaches the list only through the
        // uiThread callback.
        AsyncKt.doAsync(this, null, new LoadDownloadsTask());
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("我的下载");
        setupToolbar();
        // Loading starts after the title and toolbar are set, and rows appear only once
        // RefreshCallback sets the source list.
        loadDownloads();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventDownloadInfoCreated event) {
        // New downloads are inserted at index 0, so they appear at the top.
        insertItem(event.getDownloadInfo(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventDownloadInfoDeleted event) {
        // Searches the source list, not the display list, and keeps the last item with the event's
        // url. If nothing matches, nothing is removed.
        Iterable iterable = getSourceList();
        Object removeItem = null;
        if (iterable != null) {
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof DownloadInfo && Objects.equals(((DownloadInfo) o).getUrl(), event.getUrl())) {
                    removeItem = o;
                }
            }
        }
        if (removeItem != null) {
            removeItem(removeItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventDownloadInfoProgress event) {
        // Events for urls that are not in the display list are skipped. The views are found by
        // tag, so an item whose row is not currently laid out has no view and gets no update.
        if (findPositionByUrl(event.getUrl()) >= 0) {
            View findViewWithTag = getBinding().recyclerView.findViewWithTag(getSizeTag(event.getUrl()));
            if (findViewWithTag != null) {
                TextView textView = (TextView) findViewWithTag;
                // Same text and guard as bind: a total of zero or less clears the text.
                textView.setText(event.getProgress()[0].longValue() > 0 ? FileUtils.byteCountToDisplaySize(event.getProgress()[1].longValue()) + " / " + FileUtils.byteCountToDisplaySize(event.getProgress()[0].longValue()) : "");
            }
            View progressTag = getBinding().recyclerView.findViewWithTag(getProgressTag(event.getUrl()));
            // Uses the same percentage formula as bind, and sets 0 when the total is not positive.
            if (progressTag != null) {
                ((ProgressBar) progressTag).setProgress(event.getProgress()[0].longValue() > 0 ? (int) ((event.getProgress()[1].longValue() * ((float) 100)) / event.getProgress()[0].longValue()) : 0);
            }
        }
    }

    // View tags that let progress events find the size text and progress bar of an item.
    public final String getSizeTag(String url) {
        return url + "-TextView-size";
    }

    /**
     * The suffix differs from the size tag, so the two views of one row never share a tag.
     */
    public final String getProgressTag(String url) {
        return url + "-ProgressBar";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventDownloadInfoUpdated event) {
        // Updates are matched by url in the display list, so the cast below only ever sees a
        // DownloadInfo. The displayed item is changed in place by copyCanChangeInfo, and only that
        // row is rebound, which lets bind redraw its status and progress.
        int indexOfItem = findPositionByUrl(event.getDownloadInfo().getUrl());
        if (indexOfItem >= 0) {
            ((DownloadInfo) getDisplayList().get(indexOfItem)).copyCanChangeInfo(event.getDownloadInfo());
            getAdapter().notifyItemChanged(indexOfItem);
        }
    }

}
