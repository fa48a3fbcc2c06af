/*
 * Lists the regular files directly inside a folder passed in the launching intent, newest first,
 * and lets the user share one by tapping it. The companion's start puts the path under the
 * "FolderPath" extra, and onFirstStart reads it back, builds the list and hands it to the base
 * list activity through setSourceList. Each row is bound by FileViewHolder. A tap queries apps
 * that accept "text/plain" and shows them in a bottom sheet built around ShareGridView, while the
 * search filter hands back the whole list unchanged.
 */
package com.jallarix.kankan.ui.activity;

import app.core.ShareHelper;
import app.util2.ActivityNavigator;
import app.util2.DateUtils;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;
import dialogs.SheetDialog;
import org.apache.commons.io.FileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallarix.common.ui.activity.base.BaseListActivity;
import com.jallarix.kankan.R;
import com.jallarix.kankan.ui.view.ShareGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileListShareActivity extends BaseListActivity {

    /**
     * Static holder for the start helper, reached from Java as FileListShareActivity.companion.
     */
    @NotNull
    public static final Companion companion = new Companion(null);
    /**
     * One layout resource id serves both as the only view type and as the row layout inflated in
     * createViewHolder.
     */
    public final int layoutId;

    public FileListShareActivity() {
        layoutId = 2131492960;
    }

    /**
     * Static accessor used by the row click listener to get the activity that hosts the share
     * query.
     */
    public static final Activity getHostActivity(FileListShareActivity activity) {
        return activity.getCurrentActivity();
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        final String folderPath = getStringParam("FolderPath", null);
        // A missing or blank path leaves nothing to list, so the screen closes at once instead of
        // showing an empty list.
        if (folderPath == null || StringUtils.isBlank(folderPath)) {
            finish();
            return;
        }
        final ArrayList files = new ArrayList();

        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty so the empty text is shown.
        final File[] listed = new File(folderPath).listFiles();
        if (listed != null) {
            for (final File file : listed) {
                // Subdirectories and other non-regular entries are skipped, so only regular files
                // become rows.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        // With zero or one file there is nothing to order, so the sort is skipped.
        if (files.size() > 1) {
            CollectionsKt.sortWith(files, (Comparator) (new ModifiedTimeComparator<Object>()));
        }

        // The sorted files are copied into a fresh list before being set as the source.
        final ArrayList dataList = new ArrayList();
        dataList.addAll((List) files);
        setSourceList(dataList);
    }

    @Override
    @NotNull
    public List<Object> filterData(@NotNull final List<Object> allDatas, @NotNull final String searchKey) {
        Intrinsics.checkNotNullParameter(allDatas, "allDatas");
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        return allDatas;
    }

    @Override
    public void initViews() {
    }

    @Override
    @NotNull
    public String getEmptyText() {
        return "没有可分享的文件";
    }

    /**
     * Every position maps to the same type, the layout id, which createViewHolder then inflates.
     */
    @Override
    public int getItemType(final int position) {
        return this.layoutId;
    }

    @Override
    @NotNull
    public ItemViewHolder createViewHolder(@NotNull final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false, so the parent only supplies layout parameters and the row is
        // added to it later rather than here.
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026LayoutRes, parent, false)");
        return new FileViewHolder(inflate);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("点击文件分享");
        setupToolbar();
    }

    public final class FileViewHolder extends ItemViewHolder {
        @NotNull
        public final TextView fileNameView;
        @NotNull
        public final TextView fileTimeView;
        @NotNull
        public final TextView fileSizeView;
        @NotNull
        public final View itemView;

        @Override
        public void bind(@NotNull final Object file) {
            Intrinsics.checkNotNullParameter(file, "file");
            if (file instanceof File) {
                this.fileNameView.setText((CharSequence) ((File) file).getName());
                this.fileTimeView.setText((CharSequence) DateUtils.formatTime(((File) file).lastModified()));
                this.fileSizeView.setText((CharSequence) FileUtils.byteCountToDisplaySize(((File) file).length()));
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Checked again at tap time because the file may have been deleted since
                        // the list was built, and if it is gone the tap does nothing.
                        if (((File) file).isFile()) {
                            // Candidate share targets are the apps resolving the "text/plain"
                            // type, queried against the host activity.
                            final List<ResolveInfo> applications = ShareHelper.INSTANCE.queryShareApps(getHostActivity(FileListShareActivity.this), "text/plain");
                            final Context context = itemView.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "context");
                            final SheetDialog dlg = new SheetDialog(context);
                            dlg.setTitleText("分享");
                            // The grid is given both the tapped file and the queried apps, and the
                            // sheet shows it as its content.
                            dlg.setContent(new ShareGridView(FileListShareActivity.this).setShareData((File) file, applications));
                            dlg.showInCurrentActivity();
                        }
                    }
                });
            }
        }

        /**
         * Looks up the three text views once per holder so bind only has to set text, and a
         * missing id fails the non-null check here.
         */
        public FileViewHolder(@NotNull final View rootView) {
            super(rootView);
            Intrinsics.checkNotNullParameter(rootView, "rootView");
            final View findViewById = rootView.findViewById(R.id.tvFileName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.findViewById(R.id.tvFileName)");
            this.fileNameView = (TextView) findViewById;
            final View viewById2 = rootView.findViewById(R.id.tvFileTime);
            Intrinsics.checkNotNullExpressionValue(viewById2, "rootView.findViewById(R.id.tvFileTime)");
            this.fileTimeView = (TextView) viewById2;
            final View viewById3 = rootView.findViewById(R.id.tvFileSize);
            Intrinsics.checkNotNullExpressionValue(viewById3, "rootView.findViewById(R.id.tvFileSize)");
            this.fileSizeView = (TextView) viewById3;
            this.itemView = rootView;
        }
    }

    // Sorts files newest first by last-modified time.
    private static final class ModifiedTimeComparator<T> implements Comparator {

        @Override
        public final int compare(final Object o, final Object o2) {
            // Arguments are compared in reverse order. For times 100 and 200, compare(file100,
            // file200) is Long.compare(200, 100) = 1, so the newer file sorts first.
            return Long.compare(((File) o2).lastModified(), ((File) o).lastModified());
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit intent for this activity carrying the folder path under "FolderPath",
         * the same key onFirstStart reads, and starts it through ActivityNavigator.
         */
        public final void start(@NotNull final Activity activity, @NotNull final String folderPath) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(folderPath, "folderPath");
            final ActivityNavigator instance = ActivityNavigator.INSTANCE;
            final Intent intent = new Intent();
            intent.setClass((Context) activity, (Class) FileListShareActivity.class);
            intent.putExtra("FolderPath", folderPath);
            final Unit value = Unit.INSTANCE;
            instance.startActivity(activity, intent);
        }
    }
}
