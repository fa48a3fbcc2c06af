/*
 * Shows the apps that can receive a file as a four-column grid of icons and labels. setShareData
 * stores the file and the ResolveInfo list, then makes the adapter rebind. Each cell's holder
 * keeps its bound ResolveInfo. The ItemClickListener attached when the holder is created reads
 * that ResolveInfo and the grid's file to start the share.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallarix.kankan.R;

import app.binding.ShareGridBinding;

import util.NumberUtils;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareGridView extends FrameLayout {
    public final PackageManager packageManager;
    /**
     * Null until setShareData is called. While it is null the adapter reports no items.
     */
    public List<? extends ResolveInfo> resolveInfos;
    /**
     * Read by ItemClickListener at click time. A click is ignored while it is null.
     */
    public File shareFile;
    public ShareGridBinding binding;
    public final ShareAdapter adapter;

    public ShareGridView(@NotNull Context context) {
        this(context, null);
    }

    public ShareGridView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        PackageManager contextPackageManager = context.getPackageManager();
        this.packageManager = contextPackageManager;
        ShareGridBinding shareGridBinding = ShareGridBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding = shareGridBinding;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        this.binding.recyclerView.setLayoutManager(layoutManager);
        ShareAdapter shareAdapter = new ShareAdapter();
        this.adapter = shareAdapter;
        this.binding.recyclerView.setAdapter(shareAdapter);
    }

    /**
     * Returns this so calls can be chained. The list is stored as given, not copied, so a later
     * change to it shows on the next rebind.
     */
    @NotNull
    public final ShareGridView setShareData(@NotNull File file, @Nullable List<? extends ResolveInfo> list) {
        this.resolveInfos = list;
        this.shareFile = file;
        this.adapter.notifyDataSetChanged();
        return this;
    }

    public final class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        @Override
        public void onBindViewHolder(@NotNull ShareViewHolder holder, int position) {
            // Safe only because getItemCount is non-zero just when the list is non-null, and
            // positions range from 0 to size-1.
            List list = ShareGridView.this.resolveInfos;
            holder.bind((ResolveInfo) list.get(position));
        }

        @NotNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShareGridView.this.getContext()).inflate(R.layout.item_share_grid, parent, false);
            return new ShareViewHolder(view);
        }

        @Override
        public int getItemCount() {
            List list = ShareGridView.this.resolveInfos;
            // A null list passes null to NumberUtils.orZero. Otherwise its size is passed.
            return NumberUtils.orZero(list != null ? list.size() : null).intValue();
        }
    }

    public final class ShareViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public ResolveInfo resolveInfo;

        public ShareViewHolder(@NotNull View itemView) {
            super(itemView);
            View child = itemView.findViewById(R.id.ivIcon);
            this.iconView = (ImageView) child;
            child = itemView.findViewById(R.id.tvName);
            this.nameView = (TextView) child;
            // One listener is attached per holder when the holder is created. Recycling reuses it,
            // and bind only swaps the resolveInfo that the listener reads.
            OnClickListener listener = new ItemClickListener(itemView, this, ShareGridView.this);
            itemView.setOnClickListener(listener);
        }

        public final void bind(@NotNull ResolveInfo data) {
            this.resolveInfo = data;
            // Label and icon are loaded through the PackageManager on every bind, on the calling
            // thread.
            this.nameView.setText(data.loadLabel(ShareGridView.this.packageManager));
            this.iconView.setImageDrawable(data.loadIcon(ShareGridView.this.packageManager));
        }
    }
}
