/*
 * Runs when a rename dialog is confirmed. If the new name is valid and free, it renames the item
 * on disk. After a successful rename it reloads the list and moves any cached or linked-subtitle
 * entries from the old absolute path to the new one. The dialog is dismissed on every outcome.
 */
package com.jallarix.kankan.ui.fragment

import android.content.DialogInterface
import android.widget.Toast

import java.io.File

import app.database.LinkedSubTitleStore

import app.toast.view.ToastFactory as ToastUtils

import util.StringUtils

import cache.SrtxCache

class ConfirmRenameAction(private val fileItem: LocalFragment.FileItem, private val fragment: LocalFragment) : (DialogInterface, String) -> Unit {
    override fun invoke(dialogInterface: DialogInterface, newName: String) {
        // An empty name, or the unchanged name, skips renaming but still reaches the dismiss
        // below.
        if (!StringUtils.isEmpty(newName) && newName != fileItem.file.name) {
            val newNameFile = File(fileItem.file.parentFile, newName)
            if (newNameFile.exists()) {
                // A name clash only shows a long toast; nothing is renamed.
                ToastUtils.makeText(fragment.requireContext(), "\u6b64\u6587\u4ef6\u540d\u5df2\u5b58\u5728", Toast.LENGTH_LONG).show()
            } else {
                val newFile = File(fileItem.file.parentFile, newName)
                if (fileItem.file.isFile) {
                    val renamed = fileItem.file.renameTo(newFile)
                    if (renamed) {
                        fragment.reloadFiles()
                        // fileItem.file still holds the old path after renameTo, because
                        // java.io.File is immutable, so these calls map old to new.
                        SrtxCache.renameFile(fileItem.file.absolutePath, newFile.absolutePath)
                        LinkedSubTitleStore.replaceSubTitleUri(fileItem.file.absolutePath, newFile.absolutePath)
                        LinkedSubTitleStore.replaceVideoUri(fileItem.file.absolutePath, newFile.absolutePath)
                    }
                } else {
                    val renamed = fileItem.file.renameTo(newFile)
                    if (renamed) {
                        fragment.reloadFiles()
                        // Folders use the directory variants so entries under the folder are moved
                        // too.
                        SrtxCache.renameDirectory(fileItem.file.absolutePath, newFile.absolutePath)
                        LinkedSubTitleStore.renameFolder(fileItem.file.absolutePath, newFile.absolutePath)
                    }
                }
            }
        }
        dialogInterface.dismiss()
    }
}
