/*
 * Draws a horizontal breadcrumb of folder names from a list of paths and keeps at most the last
 * three. Each entry is a bold text view showing "/" plus the last path segment. Every entry except
 * the last is clickable and reports its full path to the FilePathListener; the last one stays
 * inert. setFolderPaths rebuilds all children on each call, and the listener is read at click
 * time, so it can be set before or after the paths.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import player.ui.FilePathListener;

import kotlin.collections.CollectionsKt;

import app.utils2.DpUtils;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FolderLevelView extends LinearLayout {
    @Nullable
    public FilePathListener folderSelectListener;
    @Nullable
    public List<String> folderPaths;

    public FolderLevelView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // Orientation 0 is horizontal, so the crumbs line up left to right.
        setOrientation(0);
    }

    /**
     * Each crumb wraps its content and is capped at 120 dp wide, with an ellipsis at the end when
     * the name is too long. It has 3 dp of right padding, and text size unit 2 means sp.
     */
    public final TextView createPathView() {
        TextView textView = new TextView(getContext());
        textView.setClickable(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        Context context = getContext();
        textView.setMaxWidth(DpUtils.dpToPx(context, 120));
        Context context2 = getContext();
        textView.setPadding(0, 0, DpUtils.dpToPx(context2, 3), 0);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(2, 14.0f);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        textView.setTextColor(getResources().getColor(2131100613));
        return textView;
    }

    // Shows only the last three folders of the path.
    public final void setFolderPaths(@Nullable List<String> list) {
        List<String> list2;
        // The count comes from the incoming list, with null counting as 0. For example, five paths
        // give subList(2, 5), which keeps the last three; then min(5, 3) - 1 = 2, so entries 0 and
        // 1 are clickable and entry 2 is the current folder.
        int orZero = NumberUtils.orZero(list == null ? null : Integer.valueOf(list.size())).intValue();
        if (orZero > 3) {
            list2 = list.subList(orZero - 3, orZero);
        } else {
            list2 = list;
        }
        this.folderPaths = list2;
        // Old crumbs are removed first, so a null or empty list leaves the view empty.
        removeAllViews();
        Iterable<String> iterable = this.folderPaths;
        if (iterable != null) {
            int i = 0;
            for (String str : iterable) {
                int i2 = i + 1;
                // Guards the index counter against wrapping past Integer.MAX_VALUE.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                String str2 = str;
                TextView createPathView = createPathView();
                createPathView.setText("/" + new File(str2).getName());
                if (i < Math.min(orZero, 3) - 1) {
                    createPathView.setTextColor(getResources().getColor(2131100617));
                    createPathView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            FilePathListener folderSelectListener2 = folderSelectListener;
                            if (folderSelectListener2 != null) {
                                folderSelectListener2.onPathChosen(str2);
                            }
                        }
                    });
                } else {
                    createPathView.setTextColor(getResources().getColor(2131100618));
                    // The current folder does nothing on click.
                    createPathView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                        }
                    });
                }
                addView(createPathView);
                i = i2;
            }
        }
    }

    public final void setFolderSelectListener(@Nullable FilePathListener folderSelectListener2) {
        this.folderSelectListener = folderSelectListener2;
    }
}
