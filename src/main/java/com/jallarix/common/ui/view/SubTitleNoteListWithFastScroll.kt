/*
 * Wraps an inflated list and a fast scroller in a frame. The scroller is wired to the list's
 * scroll events, starts fully transparent, and takes the alpha the indicator callback reports
 * while scrolling. setDatas only forwards frames to the list.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.SubTitleRepository2
import app.scroll.listener.SectionProgressListener
import com.jallarix.common.model.SubTitleFrame

class SubTitleNoteListWithFastScroll(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val binding: SubTitleRepository2

    init {
        binding = SubTitleRepository2.inflate(LayoutInflater.from(context), this, true)
        binding.list.addOnScrollListener(binding.fastScroller.onScrollListener)
        binding.fastScroller.setRecyclerView(binding.list)
        // Starts hidden; onScroll below is the only thing that changes its alpha.
        binding.fastScroller.setAlpha(0f)
        binding.fastScroller.setSectionIndicator(object : SectionProgressListener<SubTitleFrame> {
            // Progress and section updates are deliberately ignored; only the fade is used.
            override fun setProgress(progress: Float) {
            }

            override fun setSection(section: SubTitleFrame?) {}

            override fun onScroll(targetAlpha: Float) {
                binding.fastScroller.setAlpha(targetAlpha)
            }
        })
    }

    fun setDatas(datas: List<SubTitleFrame>?) {
        binding.list.setDatas(datas)
    }
}
