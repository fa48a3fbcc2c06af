/*
 * Keeps a stack of BaiduNetdiskFileList views, one per folder level, above a folder-level bar and
 * a buy view shown only at the own root. showPath drives everything: a longer path pushes a new
 * list and refreshes it, and a shorter one pops lists until the top's path is no longer than it.
 * The bar's selection, folder clicks, goBack and setToken all go through showPath. setToken sets
 * the token, isMyToken and root every new list is made with.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalberix.R
import com.zalberix.databinding.ViewBaiduNetdiskFileListBinding
import aliyun.filelist.BaiduAuthManager
import player.ui.FilePathListener as FolderSelectListener
import java.io.File
import java.util.LinkedList

class BaiduNetdiskFilePages(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    constructor(context: Context): this(context, null)

    private val binding = ViewBaiduNetdiskFileListBinding.inflate(LayoutInflater.from(context), this, true)

    private var accessToken: String = ""
    private var isMyToken: Boolean = true
    private var rootPath = "/"
    private var currentPath = "/"

    private val fileLists = ArrayList<BaiduNetdiskFileList>(8)

    init {
        binding.vFolderLevel.setFolderSelectListener(object: FolderSelectListener {
            override fun onPathChosen(path: String) {
                showPath(path)
            }
        })
    }

    private fun showPath(path: String) {
        currentPath = path

        updateBuyViewVisibility()
        updateFolderLevel()

        // Levels are compared by path length only. Example: with lists for '/', '/a' and '/a/b',
        // showPath('/a') removes '/a/b' (4 > 2) and stops at '/a'; an equal length changes no
        // list. If every list is popped, the call repeats with an empty stack, which pushes a list
        // for the path.
        val lastPath = if (fileLists.isEmpty()) "" else fileLists.last().getTag(R.id.baidu_netdisk_file_list_tag_path).toString()
        if (currentPath.length > lastPath.length) {
            val folderPath = currentPath
            val list = BaiduNetdiskFileList(context).loadFolder(folderPath, rootPath, accessToken, isMyToken).setFolderListener(object: BaiduNetdiskFileList.FolderClickListener {
                override fun onFolderClick(folderName: String) {
                    // Trailing slashes are trimmed, so the root gives '/name' rather than
                    // '//name'.
                    showPath("${folderPath.trimEnd('/')}/$folderName")
                }
            })
            list.setTag(R.id.baidu_netdisk_file_list_tag_path, path)
            list.setBackgroundResource(R.color.app_deep_dark)
            binding.lyListContainer.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            fileLists.add(list)
            list.pageRecyclerView?.refresh()
        } else if (currentPath.length < lastPath.length) {
            var list = fileLists.last()
            while (list.getTag(R.id.baidu_netdisk_file_list_tag_path).toString().length > currentPath.length) {
                binding.lyListContainer.removeView(list)
                fileLists.remove(list)

                list.pageRecyclerView?.recyclerView?.adapter = null
                list = fileLists.lastOrNull() ?: return showPath(currentPath)
            }
        }
    }

    fun goBack(): Boolean {
        if (fileLists.size > 1) {
            // Goes to the second list from the top, which pops the top one.
            showPath(fileLists[fileLists.size - 2].getTag(R.id.baidu_netdisk_file_list_tag_path).toString())
            return true
        } else return false
    }

    fun setToken(accessToken: String, isMyToken: Boolean, rootPath: String) {
        // Only a change of token or of isMyToken drops the stack; a new rootPath alone keeps the
        // lists, and showPath moves within them.
        if (accessToken != this.accessToken || isMyToken != this.isMyToken) {
            fileLists.forEach { binding.lyListContainer.removeView(it) }
            fileLists.clear()
        }
        this.accessToken = accessToken
        this.isMyToken = isMyToken
        this.rootPath = if (rootPath.isBlank()) "/" else rootPath
        showPath(this.rootPath)
    }

    companion object

    private fun updateFolderLevel() {
        // 设置路径
        val folder = File(currentPath)
        val paths = LinkedList<String>()
        if (currentPath == "/") {
            paths.add("/")
        } else {
            var f: File? = folder
            // Walks up through parents until the path is shorter than rootPath. Example: root '/x'
            // and current '/x/y' give ['/x', '/x/y'], since '/' (length 1) is shorter than '/x'.
            while (f != null && f.absolutePath.length >= rootPath.length) {
                paths.add(0, f.absolutePath)
                f = f.parentFile
            }
        }
        binding.vFolderLevel.setFolderPaths(paths)
    }

    private fun updateBuyViewVisibility() {
        // The view is visible only when vBuyView.colsed is false, the path is '/' and the held
        // token is the one currently valid.
        if (binding.vBuyView.colsed || currentPath != "/" || accessToken != BaiduAuthManager.getValidAuthInfo()?.accessToken) {
            binding.vBuyView.visibility = View.GONE
        } else {
            binding.vBuyView.visibility = View.VISIBLE
        }
    }
}
