/*
 * Callback run when an audio export ends: it always hides the loading indicator first, then opens
 * the exported file, or shows an error toast when the path is null or blank.
 */
package com.jallarix.kankan.ui.activity

import app.toast.view.ToastFactory as ToastUtils

class AudioExportResultHandler(
    private val activity: PlayerActivity,
    private val path: String?
) : (PlayerActivity) -> Unit {
    override fun invoke(it: PlayerActivity) {
        activity.dismissLoading()
        if (path.isNullOrBlank()) {
            ToastUtils.error(activity, "音频导出失败", 1).show()
        } else {
            activity.openExportedAudio(path)
        }
    }
}
