/*
 * Fills one subtitle list row from a SubTitleFrame: it hides the top divider on the first row,
 * shows a one-based index with the start time and the frame's first two lines, and toggles the
 * collect marker and note views from the frame.
 */
package player.ui

import android.view.View
import app.http.callback.setHighlightedHtml
import ext.orZero
import util.StringUtils
import app.utils2.TimeUtils
import com.zalberix.databinding.ItemviewPlayerSubtitleListBinding
import com.jallarix.common.model.SubTitleFrame

fun bindSubtitleItem(
    binding: ItemviewPlayerSubtitleListBinding,
    frame: SubTitleFrame,
    position: Int
) {
    if (position == 0) {
        binding.vDividerTop.visibility = View.GONE
    } else {
        binding.vDividerTop.visibility = View.VISIBLE
    }
    // The index is one-based: a frame.position of 4 shows as "5 — " followed by the start time
    // formatted by formatHms.
    binding.tvTime.text =
        "${frame.position + 1} — ${TimeUtils.instance.formatHms(frame.startTime.orZero().toLong())} "

    val lines = frame.showLines
    if (lines.isNotEmpty()) {
        binding.tvLine1.setHighlightedHtml(lines[0].text)
    } else {
        binding.tvLine1.text = ""
    }
    if (lines.size > 1) {
        binding.tvLine2.setHighlightedHtml(lines[1].text)
    } else {
        // A frame with only one line shows "--" in the second row instead of an empty text.
        binding.tvLine2.text = "--"
    }

    if (frame.isCollected) {
        binding.lineCollect.visibility = View.VISIBLE
    } else {
        binding.lineCollect.visibility = View.GONE
    }

    binding.tvNote.text = frame.note

    val note = frame.note
    // Null and blank notes hide all three note views together; otherwise all three are shown.
    if (note == null || StringUtils.isBlank(note)) {
        binding.lineNote.visibility = View.GONE
        binding.ivNote.visibility = View.GONE
        binding.tvNote.visibility = View.GONE
    } else {
        binding.lineNote.visibility = View.VISIBLE
        binding.ivNote.visibility = View.VISIBLE
        binding.tvNote.visibility = View.VISIBLE
    }
}
