/*
 * Play action for FileItemClickListener's open-with sheet.
 */
package com.jallarix.kankan.ui.fragment

import app.http.callback.findMediaSubtitle
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.PlayerActivity

/**
 * 连同找到的字幕一起播放该文件
 */
class PlaySubtitleRunnable(private val filePath: String) : Runnable {

    override fun run() {
        // The lookup runs when the button is tapped, not when the sheet is built, and a null
        // result is passed on unchanged.
        val subtitle = findMediaSubtitle(filePath)
        val videoLocalFileInfo = VideoLocalFileInfo(filePath, subtitle)
        PlayerActivity.playLocalVideo(videoLocalFileInfo)
    }
}
