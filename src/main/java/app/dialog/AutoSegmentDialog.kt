package app.dialog

import ui.dialog.FullscreenDialog
import app.utils2.TimeUtils
import app.media.DialogFactory
import app.media2.DownloadVipDialogs
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as DividerDecoration

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalberix.R
import com.zalberix.databinding.DialogVideoAutoSegmentSetBinding
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.VideoAutoSegmentInfo

import kotlin.math.ceil

/**
 * Fullscreen dialog that splits the subtitle list into fixed-size runs of consecutive lines and
 * lists them; tapping a row reports the chosen split and row to the listener and closes the
 * dialog.
 */
class AutoSegmentDialog(context: Context, val subtitles : List<SubTitleFrame>, private val defaultInfo : VideoAutoSegmentInfo?) : FullscreenDialog (context) {
    private var segments : List<SegmentData> = emptyList()
    private var listener : ((VideoAutoSegmentInfo) -> Unit)? = null
    private val selectedColor = context.getColor(R.color.light_green1)
    private val subtitleCount = subtitles.size
    /**
     * Without saved settings it starts at 30 subtitles per segment, with -1 as the current segment
     * index, which matches no row, so nothing is highlighted.
     */
    private var segmentInfo = defaultInfo ?: VideoAutoSegmentInfo(30, -1)
    
    private val binding = DialogVideoAutoSegmentSetBinding.inflate(layoutInflater)
    private val adapter = SegmentAdapter()

    init {
        setContentWithToolbar (binding.root)
        setToolbarTitle("自动分段")
        applyNavigationIcon (R.drawable.ic_arrow_back_white_24dp)
        
        binding.rvSegmentList.layoutManager = LinearLayoutManager(context)
        binding.rvSegmentList.adapter = adapter

        //添加子列表分隔线
        val divideHeight = context.resources.getDimensionPixelSize(R.dimen.divide_height)
        val dividerColor = ContextCompat.getColor(context, R.color.list_divider_color)
        val decoration = DividerDecoration(dividerColor, divideHeight, divideHeight)
        binding.rvSegmentList.addItemDecoration(decoration)

        binding.btnReSegment.setOnClickListener {
            showSettingsDialog()
        }
        
        // 初始分段
        splitSegments(segmentInfo.segSubtitleNum)
    }

    /**
     * Expects a positive size; the settings dialog only passes values from 2 up to the subtitle
     * count.
     */
    private fun splitSegments(subtitlesPerSegment: Int) {
        // 计算总共需要分成多少个分段
        val segmentCount = ceil(subtitleCount.toDouble() / subtitlesPerSegment).toInt()

        val tmpSegments = mutableListOf<SegmentData>()
        for (i in 0 until segmentCount) {
            val startIndex = i * subtitlesPerSegment
            // Ranges are inclusive and the last one is clamped to the final subtitle: with 70
            // subtitles and 30 per segment, i = 2 gives start 60, end min(89, 69) = 69 and count
            // 10.
            val endIndex = minOf((i + 1) * subtitlesPerSegment - 1, subtitleCount - 1)
            val count = endIndex - startIndex + 1
            tmpSegments.add(SegmentData(i, startIndex, endIndex, count))
        }
        // For a positive size every start index lies below subtitleCount, so each count is at
        // least 1; list positions therefore equal segmentIndex.
        segments = tmpSegments.filter { it.subtitleCount > 0 }
        
        // 更新描述文本
        binding.tvDescription.text = buildSpannedString {
            val normal = context.getColor(R.color.app_yellow)
            color(normal) {
                append("自动分段会自动将音视频分割成一个个的小片段，你可以选择其中某一段进行练习。")
            }
            append("\n分段数:${segments.size}, 每段字幕: ${subtitlesPerSegment}。")
        }
        
        // 更新列表
        adapter.updateSegments(segments, segmentInfo.curSegIndex, subtitlesPerSegment)
    }

    private fun showSettingsDialog() {
        DialogFactory.createInputDialog(
            context,
            R.style.Widget_App_MyMaterialAlertDialog,
            "分段设置",
            "请设置每个分段的句子数量",
            "每段字幕数量",
            segmentInfo.segSubtitleNum.toString(),
            InputType.TYPE_CLASS_NUMBER,
            "确定",
            { _, input ->
                val num = input.toIntOrNull()
                // Accepts only 2 to subtitleCount inclusive; anything else, including non-numeric
                // input, shows a message and keeps the current split.
                if (num == null || num <= 1 || num > subtitleCount) {
                    DownloadVipDialogs.showMessageDialog("提示", "设置的数字必须大于1且小于等于字幕句子总数(${subtitleCount})")
                } else {
                    // A new size discards the previous selection, and the listener is not called
                    // here; it is only called when a row is tapped.
                    segmentInfo = VideoAutoSegmentInfo(num, -1)
                    splitSegments(num)
                }
            },
            "取消",
            { it.dismiss() }
        )
    }
    
    /**
     * The callback receives the segment size together with the tapped row index, once per tap,
     * just before the dialog closes.
     */
    fun setListener (listener : (VideoAutoSegmentInfo) -> Unit) {
        this.listener = listener
    }
    
    /**
     * Describes one segment as an inclusive range of subtitle indices, with its position in the
     * list and its line count.
     */
    data class SegmentData(
        val segmentIndex: Int,
        val startSubtitleIndex: Int,
        val endSubtitleIndex: Int,
        val subtitleCount: Int
    ) {
        /**
         * Duration is the end time of the last subtitle minus the start time of the first, so gaps
         * between lines are included; out-of-range indices give a zero time string.
         */
        fun formatDuration(subtitles: List<SubTitleFrame>): String {
            if (subtitles.isEmpty() || startSubtitleIndex >= subtitles.size || endSubtitleIndex >= subtitles.size) {
                return "00:00:00"
            }
            val start = subtitles[startSubtitleIndex].startTime
            val end = subtitles[endSubtitleIndex].endTime
            val durationMs = end - start
            return TimeUtils.instance.formatHms (durationMs.toLong())
        }
    }
    
    private inner class SegmentAdapter : RecyclerView.Adapter<SegmentViewHolder>() {
        private var items: List<SegmentData> = emptyList()
        /**
         * -1 matches no adapter position, so at first no row is drawn as selected.
         */
        private var selectedPosition = -1
        private var subtitlesPerSegment = 3
        
        @SuppressLint("NotifyDataSetChanged")
        fun updateSegments(segments: List<SegmentData>, selectedPosition: Int, subtitlesPerSegment: Int) {
            this.items = segments
            this.selectedPosition = selectedPosition
            this.subtitlesPerSegment = subtitlesPerSegment
            notifyDataSetChanged()
        }
        
        /**
         * Both the old and the new row are redrawn so that the highlight moves from one to the
         * other.
         */
        fun setSelectedPosition(position: Int) {
            val oldPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_auto_segment, parent, false)
            return SegmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
            val segment = items[position]
            val isSelected = position == selectedPosition
            holder.bind(segment, isSelected)
        }

        override fun getItemCount(): Int = items.size
    }
    
    private inner class SegmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvSegmentTitle)
        val infoView: TextView = itemView.findViewById(R.id.tvSegmentInfo)
        
        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the holder is not bound to a current item, for
                // example during a pending update, and such taps are ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.setSelectedPosition(position)
                    // The list position is sent as the current segment index, which equals
                    // segmentIndex because no segment is filtered out.
                    val info = VideoAutoSegmentInfo(segmentInfo.segSubtitleNum, position)
                    listener?.invoke(info)
                    // The dialog closes right after the listener runs, so the highlight set just
                    // above is only visible briefly.
                    dismiss()
                }
            }
        }
        
        /**
         * A selected row draws its title and the bold summary in selectedColor; other rows use the
         * normal text color for the summary.
         */
        fun bind(segment: SegmentData, isSelected: Boolean) {
            titleView.text = buildSpannedString {
                if (isSelected) {
                    color(selectedColor) {
                        append("片段 ${segment.segmentIndex + 1}")
                    }
                } else {
                    append("片段 ${segment.segmentIndex + 1}")
                }
            }

            // getOrNull together with the zero-time fallback keeps binding from throwing if a
            // segment points past the subtitle list.
            val firstSubtitle = subtitles.getOrNull(segment.startSubtitleIndex)
            val lastSubtitle = subtitles.getOrNull(segment.endSubtitleIndex)
            val startTime = firstSubtitle?.let { TimeUtils.instance.formatHms (it.startTime.toLong()) } ?: "00:00:00"
            val endTime = lastSubtitle?.let { TimeUtils.instance.formatHms (it.endTime.toLong()) } ?: "00:00:00"
            val duration = segment.formatDuration(subtitles)
            infoView.text = buildSpannedString {
                // Both branches print the same text; they differ only in the color of the bold
                // line-count and duration part.
                if (isSelected) {
                    bold {
                        color(selectedColor) {
                            append("${segment.subtitleCount}句字幕, 时长 $duration, ")
                        }
                    }
                    append("$startTime ~ $endTime")
                } else {
                    bold {
                        color(context.getColor(R.color.text_color_nor)) {
                            append("${segment.subtitleCount}句字幕, 时长 $duration, ")
                        }
                    }
                    append("$startTime ~ $endTime")
                }
            }
        }
    }
    
}
