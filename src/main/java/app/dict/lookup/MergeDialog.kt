/*
 * Previews a list of subtitle frames in a fullscreen dialog and, on confirm, writes them as an
 * .srt file into the merged-subtitles directory under a name that does not clash with an existing
 * file. The preview and the click handler are set up once, in the constructor. The handler builds
 * the name, writes the file, dismisses this dialog and then opens a separate success dialog that
 * shows the chosen file name.
 */
package app.dict.lookup

import android.app.Activity
import app.config2.StoragePaths
import app.databinding.MergeBinding
import app.media.SubtitleFileManager
import app.translation.showStyledDialog
import app.utils2.DateFormats
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.R
import com.jallarix.common.model.SubTitleFrame
import coroutines.launchOnClick
import ui.dialog.FullscreenDialog
import java.io.File
import java.util.TimeZone

class MergeDialog(
    private val activity: Activity,
    datas: List<SubTitleFrame>,
    mergeName: String?
) : FullscreenDialog(activity) {

    private val binding = MergeBinding.inflate(layoutInflater)

    init {
        setContentWithToolbar(binding.root)
        applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setToolbarTitle("合并预览")
        binding.subtitleView.setDatas(datas)
        binding.confirmButton.launchOnClick {
            val dir = StoragePaths.getMergedSubtitlesDir()
            // Falls back to the current time formatted for file names, and to an empty string if
            // that formatting yields null.
            var baseName = mergeName ?: DateFormats.formatUtcTime(
                System.currentTimeMillis(),
                DateFormats.getFileTimeFormat(),
                TimeZone.getDefault(),
                ""
            ) ?: ""
            // Strips a trailing .srt so that it is not doubled when the extension is added again
            // below, so talk.srt becomes talk and then talk.srt.
            if (baseName.endsWith(".srt")) {
                baseName = baseName.substring(0, baseName.length - 4)
            }
            var destFileName = "$baseName.srt"
            // Append a counter until the file name is free
            var index = 1
            // If talk.srt and talk(1).srt already exist, the loop stops at talk(2).srt.
            while (File(dir, destFileName).exists()) {
                destFileName = "$baseName($index).srt"
                index++
            }

            val file = File(dir, destFileName)
            // Writes a mutable copy of the frames, leaving the list shown in the preview
            // untouched.
            SubtitleFileManager.writeToFile(datas.toMutableList(), file, null)
            dismiss()
            showMergeSuccessDialog(destFileName)
        }
    }

    private fun showMergeSuccessDialog(destFileName: String) {
        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle("合并完成")
            .setMessage("合并文件已保存至‘/Subtitles/Merged/$destFileName’")
            .setPositiveButton("好的") { dialog, _ -> dialog?.dismiss() }
        builder.showStyledDialog()
    }

}
