/*
 * Starts a share from one cell of a ShareGridView. When the cell is clicked, it reads the holder's
 * current ResolveInfo and the grid's current file, and passes both to ShareHelper.shareAsText with
 * the item view's context.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.io.File;

import app.core.ShareHelper;

public final class ItemClickListener implements View.OnClickListener {
    public final View itemView;
    public final ShareGridView.ShareViewHolder holder;
    public final ShareGridView shareGridView;

    public ItemClickListener(View itemView, ShareGridView.ShareViewHolder holder, ShareGridView shareGridView) {
        this.itemView = itemView;
        this.holder = holder;
        this.shareGridView = shareGridView;
    }

    @Override
    public final void onClick(View view) {
        // Both fields are read at click time, so a recycled holder or a later setShareData call is
        // seen. A cell that hasn't been bound yet, or a grid with no file, ignores the click.
        if (this.holder.resolveInfo != null && this.shareGridView.shareFile != null) {
            ShareHelper helper = ShareHelper.INSTANCE;
            Context context = this.itemView.getContext();
            File file = this.shareGridView.shareFile;
            ResolveInfo info = this.holder.resolveInfo;
            helper.shareAsText(context, file, info);
        }

    }
}
