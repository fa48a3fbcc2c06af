/*
 * Receives the chosen audio file's path and opens the fragment's export dialog for that audio
 * file, paired with the selected item's video path.
 */
package com.jallarix.kankan.ui.fragment

import java.io.File

class AudioPathSelectedAction(private val fragment: LocalFragment, private val fileItem: LocalFragment.FileItem) : (String) -> Unit {
    override fun invoke(audioFilePath: String) {
        val audioFile = File(audioFilePath)
        val videoFilePath = fileItem.file.absolutePath
        fragment.showExportDialogFor(audioFile, videoFilePath)
    }
}
