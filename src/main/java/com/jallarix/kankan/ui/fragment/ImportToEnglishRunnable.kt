/*
 * Runnable behind the optional import button; it calls MediaExporter.shareAudioWithVideo for
 * filePath with the fragment's activity and a null third argument.
 */
package com.jallarix.kankan.ui.fragment

import app.media2.MediaExporter
import java.io.File

class ImportToEnglishRunnable(private val fragment: LocalFragment, private val filePath: String) : Runnable {

    override fun run() {
        MediaExporter.shareAudioWithVideo(fragment.requireActivity(), File(filePath), null)
    }
}
