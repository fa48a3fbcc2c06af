/*
 * Lets the user pick several episodes for download from a four-column grid. Each cell shows the
 * status from its download record, and a cell whose record has status 0 or 2 can't be picked. The
 * selection is one set of adapter positions, shared by the view, every view holder and the confirm
 * text. Tapping a cell toggles its position, then refreshes the confirm label and that cell.
 * Callers supply data through setEpisodes and setDownloadInfoMap, which each rebind the whole
 * grid, and receive the chosen positions through SelectListener when the confirm text is tapped.
 */
package com.jallarix.kankan.ui.view;

import android.content.Context;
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
import com.jallarix.kankan.model.DownloadInfo;
import com.jallarix.kankan.model.MediaEpisode;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.http.callback.MediaUtilsKt;

import kotlin.collections.CollectionsKt;

import app.binding.ListWithTitleBinding;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpisodeDownloadSelectView extends FrameLayout {
    @NotNull
    public ListWithTitleBinding binding;
    @NotNull
    public final EpisodeAdapter adapter;
    @Nullable
    public List<MediaEpisode> episodes;
    @Nullable
    public Map<String, DownloadInfo> downloadInfoMap;
    /**
     * When the confirm text is tapped, this listener gets the live selectedPositions set, not a
     * copy. If the listener is null, the tap does nothing.
     */
    @Nullable
    public SelectListener selectListener;
    /**
     * Holds zero-based positions into episodes. Nothing here ever clears it, so it survives calls
     * to setEpisodes and keeps matching by index.
     */
    @NotNull
    public final HashSet<Integer> selectedPositions = new HashSet<>();

    public EpisodeDownloadSelectView(@NotNull Context context) {
        this(context, null);
    }

    public EpisodeDownloadSelectView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        ListWithTitleBinding inflate = ListWithTitleBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding = inflate;
        this.binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        final EpisodeAdapter episodeAdapter = new EpisodeAdapter();
        this.adapter = episodeAdapter;
        this.binding.recyclerView.setAdapter(episodeAdapter);
        // Runs once at construction so that the confirm text starts disabled with no count, since
        // nothing is selected yet.
        updateConfirmButton();
        final TextView textView = this.binding.titleText;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectListener selectListener2 = selectListener;
                if (selectListener2 != null) {
                    selectListener2.onSelectionChanged(selectedPositions);
                }
            }
        });
    }

    /**
     * With an empty selection the label is disabled and shows no count. With three positions
     * picked, for example, it is enabled and shows 3 inside full-width parentheses.
     */
    public final void updateConfirmButton() {
        Collection<Integer> collection = this.selectedPositions;
        boolean z = true;
        if (collection == null || collection.isEmpty()) {
            z = false;
        }
        if (!z) {
            this.binding.titleText.setText("确定");
            this.binding.titleText.setEnabled(false);
            return;
        }
        TextView confirmButton = this.binding.titleText;
        confirmButton.setText("确定（" + this.selectedPositions.size() + "）");
        this.binding.titleText.setEnabled(true);
    }

    @NotNull
    public final EpisodeDownloadSelectView setEpisodes(@Nullable List<MediaEpisode> list) {
        this.episodes = list;
        this.adapter.notifyDataSetChanged();
        return this;
    }

    @NotNull
    public final EpisodeDownloadSelectView setDownloadInfoMap(@Nullable Map<String, DownloadInfo> map) {
        this.downloadInfoMap = map;
        this.adapter.notifyDataSetChanged();
        return this;
    }

    @NotNull
    public final EpisodeDownloadSelectView setSelectListener(@NotNull SelectListener selectListener2) {
        this.selectListener = selectListener2;
        return this;
    }

    public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final ImageView checkIcon;
        @NotNull
        public final TextView episodeText;
        @NotNull
        public final ImageView downloadStatusIcon;
        @Nullable
        public Integer position;
        /**
         * Starts true and is recomputed on every bind; while it is false, taps on the cell are
         * ignored.
         */
        public boolean selectable;

        public EpisodeViewHolder(@NotNull View view) {
            super(view);
            View findViewById = view.findViewById(R.id.tvEpisode);
            this.episodeText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.ivDownStatus);
            this.downloadStatusIcon = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.ivCheckd);
            this.checkIcon = (ImageView) findViewById3;
            this.selectable = true;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A toggle refreshes only this holder's own cell; other cells keep their look
                    // until they are rebound.
                    if (selectable) {
                        if (CollectionsKt.contains(selectedPositions, position)) {
                            selectedPositions.remove(position);
                        } else {
                            selectedPositions.add(position);
                        }
                        updateConfirmButton();
                        updateSelectionState();
                    }
                }
            });
        }

        /**
         * Shows the one-based number, so position 0 shows 1, and looks up the download record by
         * the episode's media URL. A missing map or a missing key leaves downloadInfo null, which
         * keeps the cell selectable.
         */
        public final void bind(int i, @NotNull MediaEpisode mediaEpisode) {
            this.position = i;
            this.episodeText.setText(String.valueOf(i + 1));
            updateSelectionState();
            DownloadInfo downloadInfo = null;
            Map<String, DownloadInfo> infoMap = EpisodeDownloadSelectView.this.downloadInfoMap;
            if (infoMap != null) {
                downloadInfo = infoMap.get(mediaEpisode.getMediaUrl());
            }
            MediaUtilsKt.setDownloadStatusIcon(downloadInfo, this.downloadStatusIcon, true);
            // Episodes with download status 0 or 2 can't be selected.
            this.selectable = downloadInfo == null || (downloadInfo.getStatus() != 2 && downloadInfo.getStatus() != 0);
        }

        public final void updateSelectionState() {
            if (CollectionsKt.contains(selectedPositions, this.position)) {
                this.episodeText.setSelected(true);
                this.checkIcon.setVisibility(View.VISIBLE);
                return;
            }
            this.episodeText.setSelected(false);
            this.checkIcon.setVisibility(View.GONE);
        }
    }

    public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {
        public EpisodeAdapter() {
            super();
        }

        @Override
        @NotNull
        public EpisodeViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(getContext()).inflate(2131492959, viewGroup, false);
            EpisodeDownloadSelectView selectView = EpisodeDownloadSelectView.this;
            return selectView.new EpisodeViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NotNull EpisodeViewHolder episodeViewHolder, int i) {
            // getItemCount returns 0 while episodes is null, so this line only runs with a
            // non-null list.
            List episodeList = EpisodeDownloadSelectView.this.episodes;
            episodeViewHolder.bind(i, (MediaEpisode) episodeList.get(i));
        }

        @Override
        public int getItemCount() {
            List episodeList = EpisodeDownloadSelectView.this.episodes;
            // A null episodes list counts as zero items, so the grid is simply empty.
            return NumberUtils.orZero(episodeList == null ? null : Integer.valueOf(episodeList.size())).intValue();
        }
    }

    public interface SelectListener {
        void onSelectionChanged(@NotNull HashSet<Integer> hashSet);
    }
}
