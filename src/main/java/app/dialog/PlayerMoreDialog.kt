/*
 * Builds the player's "more" menu as a ToolbarDialog. Each button posts an EventBus event, opens
 * another screen or shows a nested single-choice dialog, and then closes this dialog. The timeline
 * button shifts every subtitle frame in place by the chosen offset and clamps start and end at
 * zero. It then saves the list through saveSubtitles on a background thread and reports failure on
 * the UI thread. saveSubtitles writes to the file at subtitleUri, or to SrtxCache when that file
 * is missing or not writable.
 */
package app.dialog

import android.view.View
import app.media.DataDecryptor
import app.media.DialogFactory
import app.media.SubtitleFileManager
import app.media2.AppSettings
import cache.SrtxCache
import app.toast.view.ToastFactory as ToastUtils
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.databinding.DialogPlayerMoreBinding
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.model.EventChangeAudioTrack
import com.jallarix.kankan.model.EventChangeVideoPlayer
import com.jallarix.kankan.model.EventEditCurrentPlayerSubtitle
import com.jallarix.kankan.model.EventGoToAddSubtitleActivity
import com.jallarix.kankan.model.EventPlayerSubtitleDeleted
import com.jallarix.kankan.model.TrackInfo
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.kankan.ui.activity.PlayerSetActivity
import com.jallarix.kankan.ui.activity.TimerCloseSelectActivity
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import ui.dialog.ToolbarDialog

class PlayerMoreDialog(
    activity: PlayerActivity,
    title: String?,
    playVideoUri: String,
    curSubtitleUri: String,
    allFrames: List<SubTitleFrame>?,
    audioTrackInfos: MutableList<TrackInfo>,
    selectAudioTrack: TrackInfo?,
    @PlayerActivity.VideoPlayerType videoViewType: Int
) : ToolbarDialog(activity) {
    /**
     * The subtitle path passed in by the caller; the edit, delete and save actions all use it.
     */
    val subtitleUri: String = curSubtitleUri
    private var binding: DialogPlayerMoreBinding

    init {
        binding = DialogPlayerMoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //----------------------------------
        binding.btnTimeLine.setOnClickListener {
            // With null or empty frames the click does nothing and this dialog stays open.
            if (allFrames != null && allFrames.isNotEmpty()) {
                DialogFactory.showTimelineDialog(binding.btnTimeLine.context) { timeline ->
                    for (frame in allFrames) {
                        // The offset is added to both times, so a shift of -500 on a frame at
                        // 300..900 gives -200..400, and the start is then clamped to 0.
                        frame.startTime += timeline
                        if (frame.startTime < 0) {
                            frame.startTime = 0
                        }
                        frame.endTime += timeline
                        if (frame.endTime < 0) {
                            frame.endTime = 0
                        }
                    }
                    activity.showLoading("")
                    // Saving runs off the main thread; the loading indicator shown above is
                    // dismissed in uiThread whether or not the save threw.
                    binding.btnTimeLine.doAsync {
                        val saved = try {
                            saveSubtitles(allFrames)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                        uiThread {
                            activity.dismissLoading()
                            if (!saved) {
                                ToastUtils.makeText(activity, "保存字幕失败").show()
                            }
                        }
                    }
                }

                // Dismisses right after showing the timeline dialog; the offset callback runs
                // later with the captured frames and activity.
                this.dismiss()
            }
        }

        //----------------------------------
        binding.btnAddSubtitle.setOnClickListener {
            EventBusHelper.postEvent(EventGoToAddSubtitleActivity(false))
            this@PlayerMoreDialog.dismiss()
        }

        //----------------------------------
        binding.btnEditSubtitle.setOnClickListener {
            EventBusHelper.postEvent(EventEditCurrentPlayerSubtitle(subtitleUri))
            this@PlayerMoreDialog.dismiss()
        }

        //----------------------------------
        binding.btnAudioTrack.setOnClickListener {
            if (playVideoUri.isNotBlank()) {
                if (audioTrackInfos.isNotEmpty()) {
                    // titles and trackInfo share indexes, so the chosen index picks the matching
                    // track; both hold one extra slot for the leading "Disable" entry.
                    val titles = ArrayList<String>(audioTrackInfos.size + 1)
                    titles.add("Disable")

                    // index 0 stands for "Disable" and has no track
                    val trackInfo: Array<TrackInfo?> = arrayOfNulls(audioTrackInfos.size + 1)

                    var checkedItem = 0
                    audioTrackInfos.forEachIndexed { index, track ->
                        val index = index + 1
                        titles.add("Track " + (index) + " - [${track.language ?: track.trackIndexOrId}]")
                        trackInfo[index] = track

                        // If no track equals selectAudioTrack, checkedItem stays 0 and "Disable"
                        // is preselected.
                        if (track == selectAudioTrack) checkedItem = index
                    }

                    // Picking an item posts EventChangeAudioTrack with trackInfo[which], which is
                    // null for "Disable".
                    val builder = MaterialAlertDialogBuilder(binding.root.context)
                        .setTitle("选择音轨")
                        .setSingleChoiceItems(titles.toTypedArray(), checkedItem) { dialog2, which ->
                            EventBusHelper.postEvent(EventChangeAudioTrack(playVideoUri, trackInfo[which]))
                            dialog2.dismiss()
                        }
                    builder.showStyledDialog()
                    this.dismiss()
                } else {
                    ToastUtils.makeText(binding.root.context, "获取音轨失败").show()
                }
            }
        }

        //----------------------------------
        binding.btnPlayerSet.setOnClickListener {
            AppIntents.openActivity(binding.btnPlayerSet.context, PlayerSetActivity::class.java)
            this.dismiss()
        }

        //----------------------------------
        binding.btnSwitchPlayer.setOnClickListener {
            val videoPlayer = arrayOf<CharSequence>("手机播放器", "万能播放器")

            // Preselects index 1 only when videoViewType is 1, otherwise 0; the chosen index is
            // stored in AppSettings.playerType and posted with the video URI.
            val builder = MaterialAlertDialogBuilder(binding.root.context)
                .setTitle("切换播放器")
                .setSingleChoiceItems(videoPlayer, if (videoViewType==1)1 else 0) { dialog, which ->
                    AppSettings.playerType = which
                    EventBusHelper.postEvent(EventChangeVideoPlayer(playVideoUri, which))
                    dialog.dismiss()
                }
            builder.showStyledDialog()
            this.dismiss()
        }

        //----------------------------------
        binding.btnTimerClose.setOnClickListener {
            TimerCloseSelectActivity.start(binding.root.context)
            this@PlayerMoreDialog.dismiss()
        }

        //----------------------------------
        if (File(playVideoUri).exists() && File(playVideoUri).canRead()) {
            // Transcoding is offered only when the path does not end with "_t.mp4"
            // (case-insensitive) and DataDecryptor.detectType returns less than 1; otherwise the
            // button is hidden.
            if (!playVideoUri.lowercase().endsWith("_t.mp4") && DataDecryptor.detectType(playVideoUri) < 1) {
                binding.btnTranscode.visibility = View.VISIBLE
                binding.btnTranscode.setOnClickListener {
                    val ok = VideoTranscodeManager.addToQueue(playVideoUri)
                    // The dialog stays open if addToQueue returns false.
                    if (ok) dismiss()
                }
            } else {
                binding.btnTranscode.visibility = View.GONE
            }
        } else binding.btnTranscode.visibility = View.GONE

        //----------------------------------
        binding.tvTitleSubtitle.setOnLongClickListener {
            // The delete button appears only after a long press on the subtitle title; returning
            // true consumes the long press.
            binding.btnDeleteSubtitle.visibility = View.VISIBLE
            true
        }

        //----------------------------------
        binding.btnDeleteSubtitle.setOnClickListener {
            // Removes the cache entry keyed by the subtitle URI before notifying the player.
            SrtxCache.remove(subtitleUri)
            EventBusHelper.postEvent(EventPlayerSubtitleDeleted(subtitleUri))
            this@PlayerMoreDialog.dismiss()
        }
    }

    // 处理字幕帧的保存逻辑
    private fun saveSubtitles(allFrames: List<SubTitleFrame>?) {
        // Null or empty frames save nothing and throw nothing, so the caller treats this as
        // success.
        if (allFrames == null || allFrames.isEmpty()) {
            return
        }
        val subFile = File(subtitleUri)
        if (!subFile.exists() || !subFile.canWrite()) {
            // When the file is missing or not writable, frames go to SrtxCache under the
            // srtxObjectId of the first frame with a positive id; if no frame has one, nothing is
            // saved.
            val srtxFile = allFrames.firstOrNull { it.id > 0 } ?: return
            SrtxCache.remove(srtxFile.srtxObjectId)
            // Resets every id to 0 before saving the list again under the same key, after its old
            // entry was removed.
            allFrames.forEach { it.id = 0 }
            SrtxCache.save(srtxFile.srtxObjectId, allFrames)
        } else {
            // .srt and .srtx names (case-insensitive) are updated in place; any other extension
            // goes through convertToSrtx.
            if(subFile.name.lowercase().endsWith(".srt") || subFile.name.lowercase().endsWith(".srtx")) {
                SubtitleFileManager.updateSrtFile(subFile, allFrames as MutableList<SubTitleFrame>)
            } else {
                SubtitleFileManager.convertToSrtx(subFile, allFrames as MutableList<SubTitleFrame>)
            }
        }
    }
}
