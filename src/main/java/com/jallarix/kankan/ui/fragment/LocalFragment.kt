package com.jallarix.kankan.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.kennyc.bottomsheet.BottomSheetListener
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.R
import com.jallarix.kankan.ui.activity.ImportFromPcActivity
import com.jallarix.kankan.ui.activity.LocalFolderActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.kankan.ui.view.LocalResImportDescriptionView
import widget.ToolbarUtils
import ui.base.SimpleToolbarFragment
import app.dict.offline.SubTitleFrameDao
import app.binding.FolderListBinding
import app.utils2.dpToPx
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as LoadingStyle
import ext.orZero
import app.utils2.DpUtils
import org.jetbrains.anko.doAsync
import ext.setTextColorRes
import ext.setTextSizeRes
import org.jetbrains.anko.uiThread
import app.download.MediaFormatDetector
import app.paths.AppPaths
import app.core.StringHelper
import app.http.callback.getDimenPixelSize
import com.kennyc.bottomsheet.BottomSheetMenuDialogFragment as BottomMenuSheet
import app.util2.FileUtils.INSTANCE as FileUtils
import app.utils2.UriUtil
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.toast.view.ToastFactory
import app.dict.newword.HttpClientUtil
import app.ui.OnTextListener
import java.io.File
import java.util.LinkedList

class LocalFragment : SimpleToolbarFragment() {

    private var showAllFiles: Boolean = false


    private lateinit var layoutManager: LinearLayoutManager

    private val rootPath = AppPaths.getResourceDir()
    private var currentPath = rootPath
    private var searchKeyword: String? = null

    private val allFiles = LinkedList<FileItem>()
    private val displayList = LinkedList<Any>()
    private val adapter = FileListAdapter()

    private var openDocumentsLauncher: ActivityResultLauncher<Array<String>>? = null
    private var openDocumentLauncher: ActivityResultLauncher<Array<String>>? = null

    private var binding: FolderListBinding? = null
    private var searchMenuItem: MenuItem? = null

    private var firstLoad = true

    fun changeFolder(path: String) {
        // Choosing the folder already shown does not reload.
        if (path != currentPath) {
            currentPath = path
            updateToolbarNavigation()
            loadFiles()
        }
    }

    fun setShowAllFiles(show: Boolean) {
        showAllFiles = show
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // The first load waits until the fragment is first visible. Later visibility changes do
        // not reload.
        if (visible && firstLoad) {
            firstLoad = false
            loadFiles()
        }
    }

    /**
     * This throws when called before `onCreateView` or after `onDestroyView`.
     */
    private fun requireBinding(): FolderListBinding {
        return binding!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FolderListBinding.inflate(inflater, container, false)
        // An empty selection is ignored.
        openDocumentsLauncher = registerForActivityResult(PickMultipleDocumentsContract()) { uris ->
            if (uris.isNotEmpty()) importFiles(uris)
        }
        // A single pick is routed by type: subtitle to detail, recognized media to the player,
        // anything else to a warning.
        openDocumentLauncher = registerForActivityResult(PickDocumentContract()) { uri ->
            uri?.let { u ->
                u.toString().let { uriStr ->
                    if (MediaFormatDetector.isSubtitleData(uriStr)) {
                        SubTitleDetailActivity.start(requireContext(), uriStr)
                    } else if (!MediaFormatDetector.getMediaExtension(uriStr).isNullOrBlank()) {
                        PlayerActivity.playLocalVideo(VideoLocalFileInfo(uriStr, null))
                    } else {
                        ToastFactory.warning(requireContext(), "非视频或者字幕文件").show()
                    }
                }
            }
        }
        return createContentView(inflater, container, binding!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup toolbar navigation icon
        updateToolbarNavigation()
        getToolbar()?.setNavigationOnClickListener { navigateUp() }
        getToolbar()?.title = "本地"


        setHasOptionsMenu(true)

        layoutManager = LinearLayoutManager(context)
        requireBinding().recyclerView.layoutManager = layoutManager
        // RecyclerView 分割线
        val px1 = resources.getDimensionPixelSize(R.dimen.px1)
        requireBinding().recyclerView.addItemDecoration(
            LoadingStyle(ContextCompat.getColor(requireContext(), R.color.color_20), px1, px1)
        )
        // 侧滑菜单，仅文件有重命名和删除
        requireBinding().recyclerView.setSwipeMenuCreator { _, rightMenu, position ->
            if (adapter.getItemViewType(position) == R.layout.local_summary_item) {
                val data = displayList.get(position)
                if (data is FileItem && data.file.isFile) {
                    val renameItem = SwipeMenuItem(activity)
                        .setBackgroundColor(resources.getColor(R.color.color_accent_3))
                        .setText("重命名")
                        .setTextColor(-1)
                    rightMenu.addMenuItem(renameItem.setWidth(requireContext().dpToPx(80F)).setHeight(-1))

                    val deleteItem = SwipeMenuItem(activity)
                        .setBackgroundColor(-2468789)
                        .setText("删除")
                        .setTextColor(-1)
                    rightMenu.addMenuItem(deleteItem.setWidth(requireContext().dpToPx(65F)).setHeight(-1))
                }
            }
        }
        requireBinding().recyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val data = displayList.get(adapterPosition)
            if (data is FileItem) {
                // Menu position 0 is the rename item and 1 is the delete item, matching the order
                // they are added in the swipe menu creator.
                when (menuBridge.position) {
                    0 -> {
                        val etEdit = EditText(requireContext())
                        val padding = HttpClientUtil.dpToPx(8F)
                        etEdit.setPadding(padding, padding, padding, padding)
                        etEdit.setText(data.file.name)
                        etEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(R.dimen.tv_size_33).toFloat())
                        etEdit.setTextColorRes(R.color.item_folder_level_text_color)

                        AlertDialog.Builder(
                            requireActivity(), R.style.AlertDialogStyle)
                            .setTitle("重命名")
                            .setView(etEdit)
                            .setPositiveButton(
                                "确定") { dialog, which ->
                                val newName = (etEdit.text?.toString() ?: "").trim()
                                // A blank or unchanged name does nothing. If the rename fails, the
                                // list and stored records stay as they were.
                                if (!newName.isBlank() && newName != data.file.name) {
                                    val newFile = File(data.file.parentFile, newName)
                                    if (data.file.renameTo(newFile)) {
                                        loadFiles()
                                        // Stored subtitle frames are keyed by absolute path, so
                                        // they are moved to the new path after a successful
                                        // rename.
                                        SubTitleFrameDao.updateUri(data.file.absolutePath, newFile.absolutePath)
                                    }
                                }
                                dialog?.dismiss()
                            }
                            .setNegativeButton(
                                "取消") { dialog, which ->
                                dialog.dismiss()
                            }.show()
                    }
                    1 -> {
                        MaterialAlertDialogBuilder(requireActivity())
                            .setTitle("删除")
                            .setMessage("您确定要删除此文件吗？")
                            .setPositiveButton(
                                "确定") { dialog, which ->

                                if (data.file.isDirectory) {
                                    // For a folder, every record stored under its path is removed.
                                    // For a file, only the record with its own path is removed.
                                    FileUtils.deleteDirectory(data.file)
                                    SubTitleFrameDao.deleteByFolder(data.file.absolutePath)
                                } else {
                                    data.file.delete()
                                    SubTitleFrameDao.deleteByUri(data.file.absolutePath)
                                }

                                // The row is removed in place rather than by reloading the folder.
                                removeItemAt(adapterPosition)

                                dialog?.dismiss()
                            }
                            .setNegativeButton(
                                "取消") { dialog, which ->
                                dialog.dismiss()
                            }.show()
                    }
                }
            }

        }
        requireBinding().titleText.setOnClickListener {
            showImportDescription()
        }
        requireBinding().recyclerView.adapter = adapter
        requireBinding().folderLevelView.setFolderSelectListener(object : OnTextListener {
            override fun onText(path: String) {
                changeFolder(path)
            }
        })
    }

    inner class FileListAdapter : RecyclerView.Adapter<FileViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
            return FileViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            holder.bind(displayList.get(position))
        }

        override fun getItemCount(): Int = displayList.size

        override fun getItemViewType(position: Int): Int {
            return if (displayList.get(position) is LetterHeader) {
                R.layout.folder_card_header
            } else {
                R.layout.local_summary_item
            }
        }
    }

    inner class FileViewHolder(val rootView: View, viewType: Int) : RecyclerView.ViewHolder(rootView) {
        /**
         * Each holder only looks up the views of its own layout. The others stay null, which is
         * why `bind` uses safe calls.
         */
        val headerView: TextView? = if(viewType == R.layout.folder_card_header)rootView.findViewById(R.id.headerView)else null
        val iconView = if(viewType != R.layout.folder_card_header)rootView.findViewById<ImageView>(R.id.iconView) else null
        val nameView =  if(viewType != R.layout.folder_card_header)rootView.findViewById<TextView>(R.id.nameView) else null
        val sizeView = if(viewType != R.layout.folder_card_header)rootView.findViewById<TextView>(R.id.sizeView)else null

        fun bind(data: Any) {
            if (data is FileItem) {
                val filePath = data.file.absolutePath
                if (data.file.isDirectory) {
                    iconView?.setImageResource(R.mipmap.folder)
                } else if (MediaFormatDetector.isSubtitleData(filePath)) {
                    iconView?.setImageResource(R.mipmap.subtitle)
                } else if (!MediaFormatDetector.getMediaExtension(filePath).isNullOrBlank()) {
                    iconView?.setImageResource(R.mipmap.video)
                } else {
                    iconView?.setImageBitmap(null)
                }

                nameView?.text = data.file.name

                if (data.file.isDirectory) {
                    nameView?.setTextSizeRes(R.dimen.tv_size_51)
                    sizeView?.visibility = View.GONE
                } else {
                    nameView?.setTextSizeRes(R.dimen.tv_size_33)
                    sizeView?.visibility = View.VISIBLE
                    sizeView?.text = org.apache.commons.io.FileUtils.byteCountToDisplaySize(data.file.length())
                }

                rootView.setOnClickListener {
                    if (data.file.isDirectory) {
                        changeFolder(data.file.absolutePath)
                    } else {
                        if (MediaFormatDetector.isSubtitleData(filePath)) {
                            // In show-all mode a subtitle opens its detail screen for a result.
                            // Otherwise it opens the edit list.
                            if (showAllFiles) {
                                SubTitleDetailActivity.startForResult(activity!!, filePath, null,
                                    LocalFolderActivity.subtitleRequestCode
                                )
                            } else {
                                SubTitleNoteListActivity.start(activity!!, filePath, null, null, null, 0, false, 0, null, null)
                            }
                        } else {
                            val mediaExtension = MediaFormatDetector.getMediaExtension(filePath)
                            if (!mediaExtension.isNullOrBlank()) {
                                var toLowerCase = filePath.toLowerCase()
                                // The prefix is the path up to the first occurrence of the
                                // extension in the lowercased path. Siblings whose path starts
                                // with that prefix plus a dot are treated as same-named
                                // companions.
                                val index = toLowerCase.indexOf(mediaExtension!!)
                                val substurePath = filePath.substring(0, index)
                                // 查找同名字幕文件一起播放
                                for (i in 0..displayList.lastIndex) {
                                    val data = displayList.get(i)
                                    if (data is FileItem) {
                                        val absolutePath = data.file.absolutePath
                                        if (absolutePath.startsWith("$substurePath.")) {
                                            if (MediaFormatDetector.isSubtitleData(data.file.absolutePath)) {
                                                val inputStream = UriUtil.openStreamFromString(data.file.absolutePath)
                                                if (inputStream != null) {
                                                    // A subtitle is paired only when its stream reports
                                                    // more than 256 readable bytes. Smaller ones are
                                                    // closed and skipped. If none qualifies, the video
                                                    // plays without a subtitle.
                                                    if (inputStream.available() > 256) {
                                                        inputStream.close()
                                                        PlayerActivity.playLocalVideo(VideoLocalFileInfo(filePath, data.file.absolutePath))
                                                        return@setOnClickListener
                                                    }
                                                    inputStream.close()
                                                }
                                            }
                                        }
                                    }
                                }

                                PlayerActivity.playLocalVideo(VideoLocalFileInfo(filePath, null))
                            }
                        }
                    }
                }
                rootView.setOnLongClickListener {
                    // A long press only hints that the actions are reached by swiping left.
                    ToastFactory.info(rootView.context, "左划可查看功能菜单").show()
                    true
                }
            } else {
                headerView?.text = (data as LetterHeader).letter.toString()
            }
        }
    }


    fun updateBreadcrumb() {
        val levels = LinkedList<String>()
        var file = File(currentPath)
        // Walks up from the current folder and pushes each ancestor to the front until the path is
        // shorter than the root, so the breadcrumb reads root first. Example: root /r and current
        // /r/a/b give [/r, /r/a, /r/a/b].
        while (file.absolutePath.length >= rootPath.length) {
            levels.add(0, file.absolutePath)
            file = file.parentFile
        }
        requireBinding().folderLevelView.setFolderPaths(levels)
    }

    inner class FileItem(val file: File) {
        val sortKey = StringHelper.toPinyin2(file.name)
        fun getSortLetter(): Char {
            // Names whose pinyin key is blank are grouped under '?'.
            return if(sortKey.isBlank())'?'else sortKey.get(0)
        }
    }

    inner class LetterHeader(val letter: Char)

    /** Back from the main screen and the folder screen goes up as [navigateUp]. */
    fun navigateToParent(): Boolean = navigateUp()

    fun navigateUp(): Boolean {
        if (!isFragmentVisible()) return false
        /**
         * Going up stops at the resource root and at the storage root. Returning false there lets
         * the caller handle back itself.
         */
        if (currentPath != rootPath && File(currentPath).parentFile != null && currentPath != AppPaths.getStorageRoot()) {
            val parentPath = File(currentPath).parentFile.absolutePath
            changeFolder(parentPath)
            return true
        }
        return false
    }

    fun loadFiles() {
        showLoading("")
        updateBreadcrumb()
        doAsync {
            val list = ArrayList<FileItem>()
            val folder = FileUtils.ensureFolder(currentPath)
            val directory = File(folder)
            // An unreadable folder yields an empty list, which still clears the old entries and
            // shows the placeholder.
            if (directory.canRead()) {
                val files = directory.listFiles()
                if (files != null) {
                    for (file in files) {
                        // Folders and subtitles are always listed. Media files are listed only
                        // when `showAllFiles` is false. Everything else is hidden.
                        if (file.isDirectory ||
                            MediaFormatDetector.isSubtitleData(file.absolutePath) ||
                            (!showAllFiles && !MediaFormatDetector.getMediaExtension(file.absolutePath).isNullOrBlank())
                        ) {
                            list.add(FileItem(file))
                        }
                    }
                }
                // Sorting by pinyin key is what lets `insertLetterHeaders` group rows by letter in
                // a single pass.
                list.sortBy { it.sortKey }
            }
            allFiles.clear()
            allFiles.addAll(list)
            filterFiles()
        }
    }

    fun filterFiles() {
        showLoading("")
        val filteredList = LinkedList<FileItem>()
        doAsync {
            if (allFiles.isNotEmpty()) {
                // A null or blank keyword shows every file. Otherwise names are matched by
                // case-sensitive substring.
                if (searchKeyword.isNullOrBlank()) {
                    filteredList.addAll(allFiles)
                } else {
                    for (data in allFiles) {
                        if (data.file.name.contains(searchKeyword!!)) {
                            filteredList.add(data)
                        }
                    }
                }
            }
            val withHeaders = insertLetterHeaders(filteredList)


            uiThread {
                dismissProgress()
                displayList.clear()
                if (withHeaders.isNotEmpty()) displayList.addAll(withHeaders)
                adapter.notifyDataSetChanged()
                val headerLayout = requireBinding().headerLayout
                // The placeholder is shown only when there are no rows at all.
                headerLayout.visibility = if (withHeaders.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Removal keeps every letter header followed by at least one file row. After the removal,
     * `position` points at the row that followed the removed one. If that is the end of the list
     * or another header, and the row before is a header, that header is now empty and is dropped
     * too.
     */
    fun removeItemAt(position: Int) {
        if (position < displayList.size) {
            val removed = displayList.removeAt(position)
            if (removed is FileItem) allFiles.remove(removed)
            var needFullRefresh = false
            if (position > 0) {
                // 删除后若前面的字母标题下已无条目，一并移除
                if (displayList.size == position || displayList.get(position) is LetterHeader) {
                    if (displayList.get(position - 1) is LetterHeader) {
                        displayList.removeAt(position - 1)
                        needFullRefresh = true
                    }
                }
                // A header left alone as the only row is removed, so an emptied folder shows the
                // placeholder rather than a bare letter.
                if (displayList.size == 1 && displayList.get(0) is LetterHeader) {
                    displayList.removeAt(0)
                    needFullRefresh = true
                }
            }
            // When a header was also dropped, two rows changed, so the whole list is refreshed.
            // Otherwise the single removal is animated and the rows after it are rebound, since
            // their positions shifted down by one.
            if (needFullRefresh) {
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemRemoved(position)
                adapter.notifyItemRangeChanged(position, displayList.size - position)
            }
        }
    }

    /**
     * A header is added each time the first letter changes. This relies on `items` being sorted by
     * `sortKey`, so each letter forms one run. Example: keys "an", "ao", "bi" give [a, an, ao, b,
     * bi].
     */
    fun insertLetterHeaders(items: List<FileItem>): List<Any> {
        val result = ArrayList<Any>()
        var lastLetter: Char? = null
        for (item in items) {
            val letter = item.getSortLetter()
            if (lastLetter == null || lastLetter != letter) {
                result.add(LetterHeader(letter))
            }
            result.add(item)
            lastLetter = letter
        }
        return result
    }

    inner class PickMultipleDocumentsContract : ActivityResultContracts.OpenMultipleDocuments() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            // This suggests the primary external storage root as the picker's starting location.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary:"))
            return intent
        }
    }

    private fun importFiles(uris: List<Uri>) {


        showLoading("文件导入中")
        doAsync {
            // The target folder is read once, so every file in this batch lands in the same
            // folder.
            val folder = currentPath
            var skipped = 0
            var successCount = 0
            for (uri in uris) {
                try {
                    val uriFile = File(uri.path ?: "")
                    val fileName = uriFile.name
                    if (MediaFormatDetector.isSubtitleData(fileName) || !MediaFormatDetector.getMediaExtension(fileName).isNullOrBlank()) {
                        val inputStream = UriUtil.openStream(uri)
                        val outputFile = File(folder, fileName)
                        // A file with the same name whose size equals the stream's `available()`
                        // count is counted as imported without copying. A failed copy counts as
                        // neither success nor skip.
                        if (outputFile.exists() && (inputStream?.available()).orZero().toLong() == outputFile.length()) {
                            successCount++
                        } else if (inputStream != null && FileUtils.copyStream(inputStream, outputFile)) {
                            successCount++
                        }
                        inputStream?.close()
                    } else {
                        skipped++
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            uiThread {
                dismissProgress()
                // Reloading after the import makes the copied files appear in the list.
                loadFiles()
                if (successCount > 0) {
                    val toast: android.widget.Toast = if (skipped > 0) {
                        ToastFactory.success(requireContext(), "已成功导入" + successCount + "个文件，已忽略" + skipped + "个非视频/字幕的文件！")
                    } else {
                        ToastFactory.success(requireContext(), "已成功导入" + successCount + "个文件！")
                    }
                    toast.show()
                } else if (skipped > 0) {
                    ToastFactory.warning(requireContext(), "您选择的" + skipped + "个文件不是视频或者字幕，已忽略！").show()
                }
            }
        }
    }

    inner class PickDocumentContract : ActivityResultContracts.OpenDocument() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary:"))
            return intent
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        openDocumentsLauncher?.unregister()
        openDocumentsLauncher = null
        openDocumentLauncher?.unregister()
        openDocumentLauncher = null
        // Dropping the binding makes `requireBinding` fail after the view is gone.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.local_options_menu, menu)

        // In show-all mode the document action is hidden from the menu.
        if(showAllFiles){
            val menuItemVod = menu.findItem(R.id.action_document)
            menuItemVod.setVisible(false)
        }
        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.isVisible = true
        // The search item's action view must be a SearchView, or this cast throws.
        val searchView = searchMenuItem!!.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every keystroke refilters the list. Submit returns false, leaving the default
            // handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                searchKeyword = newText
                filterFiles()
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_document) {
            showTransferMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showTransferMenu() {
        val context = requireContext()
        val builder = BottomMenuSheet.Builder(
            context,
            sheetMenu = R.menu.menu_common_transfer,
            isGrid = false,
            title = "文件传输选项",
            listener = object : BottomSheetListener {
                override fun onSheetShown(bottomSheet: BottomMenuSheet, `object`: Any?) {

                }

                override fun onSheetDismissed(bottomSheet: BottomMenuSheet, `object`: Any?, dismissEvent: Int) {

                }

                override fun onSheetItemSelected(bottomSheet: BottomMenuSheet, item: MenuItem, `object`: Any?) {
                    if (item.getItemId() == R.id.action_wechat) {
                        openDocumentsLauncher?.launch(arrayOf("*/*"))
                    } else if (item.getItemId() == R.id.action_pc) {
                        openActivity(ImportFromPcActivity::class.java)
                    } else if (item.getItemId() == R.id.action_other) {
                        openDocumentLauncher?.launch(arrayOf("*/*"))
                    }
                }

            })
        builder.build()
        builder.show(parentFragmentManager)
    }

    fun showImportDescription() {
        val descriptionView = LocalResImportDescriptionView(requireActivity())
        val padding = DpUtils.dpToPx(requireActivity(), 10f)
        descriptionView.setPadding(padding, padding, padding, padding)
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle("传输说明")
            .setView(descriptionView)
            .setPositiveButton(
                "好的") { dialog, which ->
                dialog?.dismiss()
                // Confirming the description leads straight into the transfer options.
                showTransferMenu()
            }.show()
    }

    // Update toolbar navigation icon based on current path
    private fun updateToolbarNavigation() {
        val toolbar = getToolbar()
        // The back icon appears only below the root folder.
        if (currentPath != rootPath) {
            toolbar?.let { ToolbarUtils.setNavigationIconRes(it, R.drawable.ic_back) }
        } else {
            toolbar?.navigationIcon = null
        }
    }


}
