/*
 * Shows an episode list as a four-column grid of numbers in which the user ticks episodes to
 * download, with a confirm button that shows the tick count. Ticked positions live in one set
 * shared by the holders and the button; setEpisodes clears it, while setDownloadInfos only
 * redraws. Each cell looks up its DownloadInfo by the episode's mediaUrl to set its status icon
 * and decide whether it may be ticked. Confirm hands the set itself, not a copy, to
 * SelectListener.
 */
package com.jallarix.kankan.ui.view

import ext.orZero
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.callback.setDownloadIcon
import com.zalberix.R
import com.zalberix.databinding.EpisodeDownloadSelectViewBinding
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.MediaEpisode

class EpisodeDownloadSelectView : FrameLayout {

    private var selectListener: SelectListener? = null
    private var episodes: List<MediaEpisode>? = null
    private var downloadInfos: Map<String, DownloadInfo>? = null
    private val selectedPositions = HashSet<Int>()
    private var binding: EpisodeDownloadSelectViewBinding
    private val adapter: EpisodeAdapter

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        binding = EpisodeDownloadSelectViewBinding.inflate(LayoutInflater.from(context), this, true)
        val layoutManager = GridLayoutManager(context, 4)
        binding.rvEpisode.layoutManager = layoutManager
        adapter = EpisodeAdapter()
        binding.rvEpisode.adapter = adapter
        // Called here so the button starts disabled, since nothing is ticked yet.
        updateConfirmButton()
        binding.tvConfrim.setOnClickListener {
            selectListener?.onSelectionChanged(selectedPositions)
        }
    }

    fun updateConfirmButton() {
        // Example: three ticks give the label 确定（3）; with none, the button is disabled.
        if (selectedPositions.isNotEmpty()) {
            binding.tvConfrim.text = "确定（${selectedPositions.size}）"
            binding.tvConfrim.isEnabled = true
        } else {
            binding.tvConfrim.text = "确定"
            binding.tvConfrim.isEnabled = false
        }
    }

    fun setEpisodes(episodeInfos: List<MediaEpisode>?): EpisodeDownloadSelectView {
        this.episodes = episodeInfos
        selectedPositions.clear()
        updateConfirmButton()
        adapter.notifyDataSetChanged()
        return this
    }

    /**
     * Keeps the current ticks and only redraws icons and tick rules.
     */
    fun setDownloadInfos(downloadInfos: Map<String, DownloadInfo>?): EpisodeDownloadSelectView {
        this.downloadInfos = downloadInfos
        adapter.notifyDataSetChanged()
        return this
    }

    fun setSelectListener(selectListener: SelectListener): EpisodeDownloadSelectView {
        this.selectListener = selectListener
        return this
    }

    inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeViewHolder>() {
        override fun getItemCount(): Int {
            return episodes?.size.orZero()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
            return EpisodeViewHolder(LayoutInflater.from(context).inflate(R.layout.itemview_episode_select, parent, false))
        }

        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            holder.bind(position, episodes!![position])
        }

    }

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvEpisode)
        private val downloadIcon: ImageView = itemView.findViewById(R.id.ivDownStatus)
        private val checkIcon: ImageView = itemView.findViewById(R.id.ivCheckd)

        /**
         * Null until the first bind; the click handler set in init reads it on each click, so a
         * reused holder acts on its latest row.
         */
        private var position: Int? = null
        private var downloadable = true

        init {
            itemView.setOnClickListener {
                // Clicks on cells that cannot be downloaded are ignored; otherwise the tick is
                // flipped and both the button and this cell refresh.
                if (downloadable) {
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position)
                    } else {
                        selectedPositions.add(position!!)
                    }
                    updateConfirmButton()
                    updateSelection()
                }
            }
        }

        fun bind(position: Int, episode: MediaEpisode) {
            this.position = position
            // Cells show 1-based numbers: position 0 reads 1.
            titleView.text = "${position + 1}"
            updateSelection()
            // With no map or no entry for this URL, the status is null and the cell stays
            // selectable through the else branch.
            val downloadInfo = downloadInfos?.get(episode.mediaUrl)
            downloadInfo.setDownloadIcon(downloadIcon, true)
            // Episodes with status 2 or 0 cannot be selected again.
            downloadable = when (downloadInfo?.status) {
                2 -> false
                0 -> false
                3 -> true
                else -> true
            }
        }

        fun updateSelection() {
            // Cell appearance comes only from the shared set, so it is correct whenever a holder
            // is rebound.
            if (selectedPositions.contains(this.position)) {
                titleView.isSelected = true
                checkIcon.visibility = VISIBLE
            } else {
                titleView.isSelected = false
                checkIcon.visibility = GONE
            }
        }

    }

    interface SelectListener {
        /**
         * Receives the live selection set of zero-based positions.
         */
        fun onSelectionChanged(selectPositions: HashSet<Int>)
    }
}
