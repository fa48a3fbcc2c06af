/*
 * Shows a four-column grid of share targets, each labelled and iconed through the package manager,
 * and shares the current file with the tapped target through ShareHelper.shareAsText. setShareData
 * stores the file and target list and then rebinds the grid. The adapter reads that list, and each
 * holder keeps the target it last bound so that its click listener can use it. The grid shows no
 * items until setShareData supplies a list.
 */
package com.jallarix.kankan.ui.view

import app.core.ShareHelper
import util.NumberUtils
import android.content.Context
import android.content.pm.ResolveInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalberix.R
import com.zalberix.databinding.ShareGridViewBinding
import java.io.File

class ShareGridView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val packageManager = context.packageManager

    private lateinit var binding: ShareGridViewBinding
    private lateinit var adapter: ShareAdapter

    private var resolveInfos: List<ResolveInfo>? = null
    private var shareFile: File? = null

    init {
        binding = ShareGridViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Four columns per row, so eight targets fill two full rows.
        val gridLayoutManager = GridLayoutManager(context, 4)
        binding.rvShare.layoutManager = gridLayoutManager
        adapter = ShareAdapter()
        binding.rvShare.adapter = adapter
    }

    /** Both are replaced together and the whole grid is rebound. */
    fun setShareData(file: File, list: List<ResolveInfo>?) = apply {
        resolveInfos = list
        shareFile = file
        // The whole list may change at once, so every item is rebound.
        adapter.notifyDataSetChanged()
    }

    private inner class ShareAdapter : RecyclerView.Adapter<ShareViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.itemview_share, parent, false)
            return ShareViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
            // Positions only reach this call when getItemCount reported a size, and a size only
            // comes from a non-null list.
            holder.bind(resolveInfos!![position])
        }

        /**
         * The item count comes from NumberUtils.orZero applied to the list size, which is null
         * when no list is set.
         */
        override fun getItemCount(): Int = NumberUtils.orZero(resolveInfos?.size)
    }

    private inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val name: TextView = itemView.findViewById(R.id.tvName)

        /**
         * This stays null until the first bind, and it is replaced on each rebind when the holder
         * is recycled.
         */
        private var resolveInfo: ResolveInfo? = null

        init {
            // The listener is attached once per holder, and it reads the holder's current target
            // at click time, so it follows rebinding.
            itemView.setOnClickListener(ItemClickListener(itemView, this@ShareGridView, this))
        }

        fun bind(data: ResolveInfo) {
            resolveInfo = data
            name.text = data.loadLabel(packageManager)
            icon.setImageDrawable(data.loadIcon(packageManager))
        }

        private inner class ItemClickListener(
            private val itemView: View,
            private val grid: ShareGridView,
            private val holder: ShareViewHolder
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (holder.resolveInfo != null) {
                    // Sharing happens only when both a file and a bound target exist.
                    grid.shareFile?.let { file ->
                        holder.resolveInfo?.let {
                            ShareHelper.INSTANCE.shareAsText(itemView.context, file, it)
                        }
                    }
                }
            }
        }
    }
}
