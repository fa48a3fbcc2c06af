/*
 * Positive-button handler for the playback tip dialog. It closes the dialog first, then plays
 * filePath with the subtitle that was looked up when the dialog was built; that subtitle may be
 * null.
 */
package com.jallarix.kankan.ui.fragment

import android.content.DialogInterface
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.PlayerActivity

class PlayConfirmListener(private val filePath: String, private val subtitle: String?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val videoLocalFileInfo = VideoLocalFileInfo(filePath, subtitle)
        PlayerActivity.playLocalVideo(videoLocalFileInfo)
    }
}
