/*
 * A full-screen dialog lists subtitle frames and lets the user tap two of them as the ends of a
 * range, then passes the ordered start and end indices to the listener and closes. Taps on a row
 * or on either of its text lines go to toggleItemSelection, which edits selectedIndices. Each
 * change then calls updateSelectionUi, which refreshes the summary texts, the finish button, the
 * cancel menu item and every row. Rows are highlighted through isInSelectedRange, which reads the
 * same list. cancelMenuItem is assigned in onViewCreated before the first updateSelectionUi call.
 */
package app.dialog

import app.base.ToolbarDialogFragment

import app.media2.CenterScroller
import app.translation.showStyledDialog
import app.utils2.ColorResolver
import app.utils2.TimeUtils

import ext.orZero
import ext.onClick

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.DialogSelectAbRepeatSubtitleBinding
import com.zalberix.databinding.ItemviewAbRepeatSelectBinding
import com.jallarix.common.model.SubTitleFrame

import player.ui.bindSubtitleItem

import org.jetbrains.anko.textColorResource

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AbRepeatSubtitleDialog(
    val subtitleFrames: List<SubTitleFrame>,
    private val currentFrameIndex: Int,
    val selectNumLimit:Int,
    private val title:String,
    private val warnInfo:String,
    val listener: RangeSelectionListener
) : ToolbarDialogFragment() {

    /**
     * Holds at most two positions: index 0 is the first tapped end (the anchor) and index 1 the
     * second end. They are not kept sorted, so every reader takes min and max.
     */
    private val selectedIndices = ArrayList<Int>(2) // 存储已选择的字幕项位置
    private val adapter = SubtitleAdapter()
    // Binding initialization
    private val binding by lazy { DialogSelectAbRepeatSubtitleBinding.inflate(layoutInflater) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreenTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup UI from binding
        setContentView(binding.root)
        setTitle(title) // title
        setTitleBackground(R.drawable.ic_arrow_back_white_24dp) // icon

        binding.rvList.adapter = adapter
        binding.tvFinished.onClick {
            // The button acts only once both ends exist, and the ends are ordered before
            // reporting: taps on 7 and then 3 report (3, 7).
            if (selectedIndices.size > 1) {
                val start = minOf(selectedIndices[0], selectedIndices[1])
                val end = maxOf(selectedIndices[0], selectedIndices[1])
                listener.onRangeSelected(start, end)
                dismiss()
            }
        }

        // Centring is skipped for index 0 and for negative indices.
        if (currentFrameIndex > 0) {
            CenterScroller.centerPosition(
                currentFrameIndex,
                binding.rvList,
                binding.rvList.layoutManager as LinearLayoutManager,
                0,
                0
            )
        }

        binding.tvDesUnselect.text = warnInfo
        toolbar.inflateMenu(R.menu.menu_select_ab_repeat_dialog)
        cancelMenuItem =  toolbar.menu.findItem(R.id.action_cancel)
        toolbar.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener onCancelMenuItemClick(item)
        }

        // The selection starts empty, so this call disables the finish button and hides the cancel
        // item. It must run after cancelMenuItem is assigned, or the null-safe update would skip
        // the menu item.
        updateSelectionUi()
    }

    private var cancelMenuItem: MenuItem? = null
    /**
     * Cancel drops both ends at once. True is returned for every item, so any toolbar menu click
     * counts as handled.
     */
    private fun onCancelMenuItemClick(item: MenuItem):Boolean{
        if (item.itemId == R.id.action_cancel){
            selectedIndices.clear()
            updateSelectionUi()
        }
        return true
    }

    /**
     * With ends [5, 2], positions 2 through 5 return true. With only one end chosen, only that
     * position does.
     */
    private fun isInSelectedRange(position: Int): Boolean {
        // 如果 selectedIndices 中包含 position，则直接返回 true
        if (selectedIndices.contains(position)) {
            return true
        }

        // 确保 selectedIndices 至少有两个元素
        if (selectedIndices.size >= 2) {
            val minIndex = kotlin.math.min(selectedIndices[0], selectedIndices[1])
            val maxIndex = kotlin.math.max(selectedIndices[0], selectedIndices[1])

            // 检查 position 是否在选定的范围内
            return position in minIndex..maxIndex
        }

        // 如果 selectedIndices 中的元素不足两个，则返回 false
        return false
    }

    private fun updateSelectionUi() {
        if (selectedIndices.size < 2) {
            // Update UI for incomplete selection
            binding.tvDesUnselect.visibility = View.VISIBLE
            binding.tvDesSelect1.visibility = View.INVISIBLE
            binding.tvDesSelect2.visibility = View.INVISIBLE
            binding.tvFinished.isEnabled = false
            binding.tvFinished.backgroundTintList = ColorResolver.getColorStateList2(requireContext(), R.color.btn_blue_pressed)
        } else {
            // Update UI for selected range
            binding.tvDesUnselect.visibility = View.INVISIBLE
            binding.tvDesSelect1.visibility = View.VISIBLE
            binding.tvDesSelect2.visibility = View.VISIBLE

            val idx1 = selectedIndices[0]
            val idx2 = selectedIndices[1]
            val start = min(idx1, idx2)
            val end = max(idx1, idx2)
            // The count is inclusive, so ends 3 and 7 give 5 subtitles. The time span runs from
            // the start frame's startTime to the end frame's endTime.
            val selectCount = end - start + 1

            binding.tvDesSelect1.text = "已选择${selectCount}句字幕"
            val startTimeStr = TimeUtils.formatHms(
                subtitleFrames[start].startTime.toLong())
            val endTimeStr = TimeUtils.formatHms(
                subtitleFrames[end].endTime.toLong())
            binding.tvDesSelect2.text = "$startTimeStr - $endTimeStr"

            // turn active
            binding.tvFinished.isEnabled = true
            binding.tvFinished.backgroundTintList = ColorResolver.getColorStateList2(requireContext(), R.color.btn_blue_normal )
        }

        // Update cancel menu item visibility
        cancelMenuItem?.isVisible = selectedIndices.isNotEmpty()

        // Update adapter to reflect changes in selection
        adapter.notifyDataSetChanged()
    }


    inner class SubtitleAdapter : RecyclerView.Adapter<SubtitleViewHolder>() {

        /**
         * All rows share one layout.
         */
        override fun getItemViewType(position: Int) = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.itemview_ab_repeat_select, parent, false)
            return SubtitleViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
            holder.bindFrame(subtitleFrames[position], position)
        }

        override fun getItemCount(): Int = subtitleFrames.size.orZero()
    }


    inner class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding: ItemviewAbRepeatSelectBinding = ItemviewAbRepeatSelectBinding.bind(view)
        /**
         * Clicks use the captured bind parameter, not this field.
         */
        private var position: Int = 0

        fun bindFrame(data: SubTitleFrame, position: Int) {
            this.position = position
            bindSubtitleItem(binding.lySubtitleItem, data, position)

            // 禁用选中时该句字幕会闪光
            binding.lySubtitleItem.ivPlaying.visibility = View.GONE
            binding.lySubtitleItem.tvTime.textColorResource = R.color.text_color_invalid

            // 禁止点击字幕文本
            binding.lySubtitleItem.tvLine1.setClickTranslate(false)
            binding.lySubtitleItem.tvLine2.setClickTranslate(false)

            // 点击字幕文本即视为选中该句字幕
            binding.lySubtitleItem.tvLine1.onClick {
                onItemClick(position)
            }
            binding.lySubtitleItem.tvLine2.onClick {
                onItemClick(position)
            }


            if (isInSelectedRange(position)) { binding.ivChecked.visibility = View.VISIBLE
                binding.root.setBackgroundResource(R.color.app_dark)
            } else {
                binding.ivChecked.visibility = View.GONE
                binding.root.setBackgroundResource(R.color.app_deep_dark)
            }

            binding.root.onClick{
                onItemClick(position)
            }

        }

        private fun onItemClick(position: Int) {
            toggleItemSelection(position)
        }

        /**
         * First tap sets the anchor. Tapping the anchor again clears everything. Tapping the
         * second end does nothing. Any other tap replaces the second end and keeps the anchor. For
         * example, with selectNumLimit 10 and anchor 4, tapping 14 (distance 10) is rejected with
         * a notice, while tapping 13 gives 4..13, which is 10 subtitles. A limit below 1 applies
         * no cap.
         */
        private fun toggleItemSelection(position: Int) {
            if (selectedIndices.isEmpty()) {
                // 如果列表为空，则添加当前选中项
                selectedIndices.add(position)
                updateSelectionUi()
            } else if (selectedIndices[0] == position) {
                // 如果当前项已被选中，则将其从列表中移除
                selectedIndices.clear()
                updateSelectionUi()
            } else if (selectedIndices.size > 1 && selectedIndices[1] == position) {
                // 再次点击第二个选中项时不做处理
            } else {
                // 如果列表中已经有两个元素（或者更多），则删除不需要的元素
                if (selectNumLimit>=1
                    && abs(position - selectedIndices[0]) >= selectNumLimit){
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("提示")
                        .setMessage("一次最多可选择${selectNumLimit}句字幕")
                        .setPositiveButton("好的") { dialog, _ -> dialog.dismiss() }
                        .showStyledDialog()
                    return
                }

                // Trims the list back to the anchor so the new tap becomes the second end. The
                // list never grows past two, and this branch never moves the anchor.
                while (selectedIndices.size > 1) {
                    selectedIndices.removeAt(selectedIndices.lastIndex)
                }
                selectedIndices.add(position) // 添加新的选中项
                updateSelectionUi()
            }
        }
    }
}
