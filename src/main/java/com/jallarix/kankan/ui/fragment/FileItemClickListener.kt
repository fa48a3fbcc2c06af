/*
 * Handles a tap on one entry of the local file list. A directory is opened in place. Any other
 * file is routed by the code that LocalFragment.FileAdapter.getFileType(filePath) returns, to
 * playback, a subtitle screen, an image preview, an unzip prompt, a torrent import or
 * AppIntents.openFile. When the fragment's isSubTitleSelectOf() is true, every branch except the
 * subtitle and unzip ones shows a not-a-subtitle warning and stops. Work that must happen after
 * the click is handed to the small listener and runnable classes in this package, which carry
 * filePath and the fragment themselves.
 */
package com.jallarix.kankan.ui.fragment

import android.net.Uri
import android.view.View
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import app.http.callback.findMediaSubtitle
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.dialog.ImagePreviewActivity
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.LocalFolderActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import app.toast.view.ToastFactory as ToastUtils
import org.jetbrains.anko.doAsync
import java.io.File

/**
 * item must be a LocalFragment.FileItem, or onClick throws ClassCastException. item's file only
 * decides the directory check, while filePath picks the branch.
 */
class FileItemClickListener(private val view: View, private val item: Any, private val fragment: LocalFragment, private val filePath: String) : View.OnClickListener {

    override fun onClick(v: View) {
        val file = (item as LocalFragment.FileItem).file
        // Directories are checked first, so getFileType is never asked about them, and
        // subtitle-select mode does not block opening folders.
        if (file.isDirectory) {
            fragment.openFolder(file.absolutePath)
        } else {
            val fileType = LocalFragment.FileAdapter.getFileType(filePath)
            when (fileType) {
                1 -> {
                    // In subtitle-select mode this branch, like 2, 4, 5, 7 and the fallback, warns
                    // and returns before anything else is built.
                    if (fragment.isSubTitleSelectOf()) {
                        ToastUtils.warning(fragment.requireActivity(), "此文件不是字幕文件，或者app暂不支持此字幕文件！", Toast.LENGTH_LONG).show()
                        return
                    }
                    val activity = fragment.requireActivity()
                    val optionView = VerticalChoiceButtonView(activity).setTitle("打开方式")
                    val oneClickPlayBasicChoice = optionView.addButton("播放", R.color.app_yellow, PlaySubtitleRunnable(filePath))
                    // The import button is added only when resolveAppType() returns 1 or 2;
                    // otherwise the sheet offers just play and cancel.
                    if (listOf<Int>(1, 2).contains(DeviceBrandHelper.instance.resolveAppType())) {
                        oneClickPlayBasicChoice.addButton("一键导入到英语听听", R.color.app_yellow, ImportToEnglishRunnable(fragment, filePath))
                    }
                    oneClickPlayBasicChoice.addButton("取消", R.color.app_blue, EmptyRunnable)
                            .createDialog()
                }
                2 -> {
                    if (fragment.isSubTitleSelectOf()) {
                        ToastUtils.warning(fragment.requireActivity(), "此文件不是字幕文件，或者app暂不支持此字幕文件！", Toast.LENGTH_LONG).show()
                        return
                    }
                    val subtitle = findMediaSubtitle(filePath)
                    // This is read before BackgroundTaskAction is queued below, so the check sees
                    // the count from before this tap's incLocalVideoPlayNum call. For example, a
                    // stored 4 shows the tip and playback starts from PlayConfirmListener.
                    val playNumOfLocalVideo = AppSettings.instance.localVideoPlayNum
                    // 本地播放次数为 0、4、19 时，先弹出侧滑提示再播放
                    if (playNumOfLocalVideo == 0 || playNumOfLocalVideo == 4 || playNumOfLocalVideo == 19) {
                        val activity = fragment.requireActivity()
                        val alertDialogBuilder = MaterialAlertDialogBuilder(activity)
                                .setTitle("提醒")
                                .setMessage("向左侧滑视频文件，可以提取音频，还可将音频导入到英语听听App")
                                .setPositiveButton("知道了", PlayConfirmListener(filePath, subtitle))
                        alertDialogBuilder.showStyledDialog()
                    } else {
                        val videoLocalFileInfo = VideoLocalFileInfo(filePath, subtitle)
                        PlayerActivity.playLocalVideo(videoLocalFileInfo)
                    }
                    // This is queued on both paths, so the counter call runs off the main thread
                    // whether or not the tip was shown.
                    view.doAsync(task = BackgroundTaskAction)
                }
                3 ->
                    if (fragment.isSubTitleSelectOf()) {
                        // In select mode the subtitle goes back as a result, using
                        // LocalFolderActivity's request code and the fragment's selectReason.
                        // Otherwise the note list opens.
                        SubTitleDetailActivity.startForResult(fragment.activity!!, filePath, null, LocalFolderActivity.getRequestCode(), null, fragment.selectReason)
                    } else {
                        SubTitleNoteListActivity.start(fragment.activity!!, filePath, null, null, null, 0, false, 0, null, null)
                    }
                4 -> {
                    if (fragment.isSubTitleSelectOf()) {
                        ToastUtils.warning(fragment.requireActivity(), "此文件不是字幕文件，或者app暂不支持此字幕文件！", Toast.LENGTH_LONG).show()
                        return
                    }
                    ImagePreviewActivity(view.context, filePath, File(filePath).name).show()
                }
                5 -> {
                    if (fragment.isSubTitleSelectOf()) {
                        ToastUtils.warning(fragment.requireActivity(), "此文件不是字幕文件，或者app暂不支持此字幕文件！", Toast.LENGTH_LONG).show()
                        return
                    }
                    AppIntents.openFile(File(filePath))
                }
                // Unzip is offered in both modes. UnzipConfirmListener shows the loading dialog
                // and extracts in the background.
                6 -> {
                    val activity = fragment.requireActivity()
                    val alertDialogBuilder = MaterialAlertDialogBuilder(activity)
                            .setTitle("解压缩")
                            .setMessage("是否解压此文件？")
                            .setPositiveButton("确定", UnzipConfirmListener(fragment, view, filePath))
                            .setNegativeButton("取消", DismissDialogListener)
                    alertDialogBuilder.showStyledDialog()
                }
                7 -> {
                    if (fragment.isSubTitleSelectOf()) {
                        ToastUtils.warning(fragment.requireActivity(), "此文件不是字幕文件，或者app暂不支持此字幕文件！", Toast.LENGTH_LONG).show()
                        return
                    }
                    AddTorrentActivity.launch(view.context, Uri.fromFile(File(filePath)).toString())
                }
                else -> {
                    if (fragment.isSubTitleSelectOf()) {
                        ToastUtils.warning(fragment.requireActivity(), "此文件不是字幕文件，或者app暂不支持此字幕文件！", Toast.LENGTH_LONG).show()
                        return
                    }
                    // Any code not matched above gets the same AppIntents.openFile call as branch
                    // 5.
                    AppIntents.openFile(File(filePath))
                }
            }
        }
    }
}
