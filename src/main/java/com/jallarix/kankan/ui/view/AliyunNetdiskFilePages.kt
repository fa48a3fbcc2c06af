/*
 * Shows a netdisk folder tree as a stack of list views, one per folder level, layered in a
 * container with the newest on top. openPath compares the target path's length with the top list's
 * stored path tag. A longer path pushes a new list and a shorter one pops lists. Ids and paths are
 * kept in each list's view tags, so goBack and breadcrumb clicks can restore them. setRoot must
 * run first, since it supplies the token, drive and root every pushed list uses.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zalberix.R
import com.zalberix.databinding.ViewAliyunNetdiskFileListBinding
import com.jallarix.kankan.model.AliyunFileInfo

import java.io.File
import java.util.LinkedList


import player.ui.FilePathListener

import util.StringUtils

class AliyunNetdiskFilePages(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding: ViewAliyunNetdiskFileListBinding = ViewAliyunNetdiskFileListBinding.inflate(LayoutInflater.from(context), this, true)
    private var accessToken = ""
    private var driveId = ""
    private var rootFileId = "root"
    private var rootFilePath = ""

    private var currentFileId = "root"
    private var currentFilePath = ""

    /**
     * Kept in the same order as the container's children; last() is always the visible list.
     */
    private val fileLists = ArrayList<AliyunNetdiskFileList>(8)

    init {
        binding.vFolderLevel.setFolderSelectListener(object : FilePathListener {
            override fun onPathChosen(path: String) {
                // Breadcrumb clicks carry only a path, so the id is later recovered from the tag
                // of the list that survives popping.
                openPath(null, path)
            }

        })
    }

    constructor(context: Context) : this(context, null)

    fun openPath(fileId: String?, filePath: String) {
        // A null or empty id keeps the previous currentFileId.
        if (fileId != null && !StringUtils.isEmpty(fileId)) {
            currentFileId = fileId
        }
        currentFilePath = filePath
        refreshFolderLevel()

        // With no lists yet the top path counts as "", so any non-empty first path pushes a list.
        // Equal lengths change only the breadcrumb.
        val currentListPath = if (fileLists.isEmpty()) {
            ""
        } else {
            val currentList = fileLists.last()
            currentList.getTag(R.id.aliyun_netdisk_file_list_tag_parentfilepath).toString()
        }

        // A deeper path pushes a new list; a shallower one pops lists back to it
        if (currentFilePath.length > currentListPath.length) {
            val currentPath: String = currentFilePath
            val list = AliyunNetdiskFileList(context)
                    .setSource(driveId, currentFileId, currentPath, accessToken)
                    .setFileListListener(object : AliyunNetdiskFileList.FileListListener {
                        override fun onFolderClick(folderFileInfo: AliyunFileInfo) {
                            // Uses the path captured when this list was built, so a click on "b"
                            // in the list for "/r/a" opens "/r/a/b" whatever the current path is
                            // later.
                            val c: String = currentPath
                            openPath(folderFileInfo.file_id, "${c}/${folderFileInfo.name}")
                        }
                    })
            // These tags are the only record of each level's id and path that goBack and the pop
            // loop read.
            list.setTag(R.id.aliyun_netdisk_file_list_tag_parentfileid, currentFileId)
            list.setTag(R.id.aliyun_netdisk_file_list_tag_parentfilepath, currentPath)
            list.setBackgroundResource(R.color.app_deep_dark)
            binding.lyListContainer.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            fileLists.add(list)

            list.pageRecyclerView?.refresh()
        } else if (currentFilePath.length < currentListPath.length) {
            var latestList = fileLists.last()
            // Pops every list whose path is longer than the target. A shorter list must remain, or
            // last() runs on an empty list.
            while (latestList.getTag(R.id.aliyun_netdisk_file_list_tag_parentfilepath).toString().length > currentFilePath.length) {
                binding.lyListContainer.removeView(latestList)
                fileLists.remove(latestList)

                latestList.pageRecyclerView?.recyclerView?.adapter = null

                latestList = fileLists.last()
            }

            // After popping, the surviving list's tag gives the id for the current folder.
            currentFileId = latestList.getTag(R.id.aliyun_netdisk_file_list_tag_parentfileid).toString()
        }
    }

    /**
     * With lists for "/r", "/r/a" and "/r/a/b", this opens "/r/a" and pops one list. It returns
     * false with one list or none, so the caller can handle back itself.
     */
    fun goBack(): Boolean {
        if (fileLists.size > 1) {
            val previousListIndex = fileLists.size - 2
            val previousList = fileLists[previousListIndex]
            val id = previousList.getTag(R.id.aliyun_netdisk_file_list_tag_parentfileid).toString()
            val path = previousList.getTag(R.id.aliyun_netdisk_file_list_tag_parentfilepath).toString()
            openPath(id, path)
            return true
        }

        return false
    }

    fun setRoot(accessToken: String, driveId: String, rootFileId: String, rootFilePath: String) {
        this.accessToken = accessToken
        this.driveId = driveId
        this.rootFileId = rootFileId
        this.rootFilePath = rootFilePath

        openPath(rootFileId, rootFilePath)
    }

    /**
     * Walks up from the current path and inserts each level at the front, stopping once a path is
     * shorter than the root. For root "/r" and current "/r/a/b" this gives "/r", "/r/a", "/r/a/b".
     */
    fun refreshFolderLevel() {
        var file: File? = File(currentFilePath)
        val folderPaths = LinkedList<String>()
        while (file != null && file.absolutePath.length >= rootFilePath.length) {
            folderPaths.add(0, file.absolutePath)
            file = file.parentFile
        }

        binding.vFolderLevel.setFolderPaths(folderPaths)
    }

}
