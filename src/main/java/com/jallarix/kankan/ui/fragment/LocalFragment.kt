/*
 * Shows a local resource folder as a browsable list of files and folders, and lets the user
 * filter, rename and delete entries, extract audio from videos and import files from document
 * pickers. reloadFiles lists the folder on a background thread into allFiles. filterFiles narrows
 * a snapshot of allFiles by the search keyword and hands the result on, and FileAdapter renders
 * displayItems through FileViewHolder. currentPath is the shared cursor: openFolder,
 * navigateToParent and the breadcrumb view move it, and each move refreshes the toolbar icon and
 * the list. The pickers are registered in onCreateView, launched from showTransferMenu and
 * released in onDestroyView.
 */
package com.jallarix.kankan.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.kennyc.bottomsheet.BottomSheetListener
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.zalberix.R
import com.zalberix.databinding.FragmentLocalBinding
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventLocalResourcesFileChanged
import com.jallarix.kankan.model.FileType
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.ImportFromPcActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.kankan.ui.view.LocalResImportDescriptionView
import widget.ToolbarUtils
import ui.fragment.DefaultMvpFragment
import app.dict.offline.SubTitleFrameDao
import app.utils2.dpToPx
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as LoadingStyle
import ext.orZero
import app.utils2.DpUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.download.MediaFormatDetector.INSTANCE as MediaFormatDetector
import app.config2.StoragePaths
import app.media.DialogFactory
import app.media2.DeviceBrandHelper
import app.media2.DownloadVipDialogs
import app.media2.MediaExporter
import app.media2.TextUtils2
import app.translation.showStyledDialog
import com.kennyc.bottomsheet.BottomSheetMenuDialogFragment as BottomMenuSheet
import app.util2.FileUtils.INSTANCE as FileUtils
import app.utils2.UriUtil
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.toast.view.ToastFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.ui.FilePathListener
import tools.FileTypeUtils
import java.io.File
import java.util.LinkedList

/**
 * Fragment holding the folder state, the two file lists and the pickers; the nested adapter and
 * view holder read its displayItems and recentPaths directly.
 */
class LocalFragment : DefaultMvpFragment() {

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Top of the browsable tree: the breadcrumb stops at this path's length, and the toolbar back
     * icon is hidden here.
     */
    private val rootPath = StoragePaths.localResourcesDir
    /**
     * Folder currently listed; it starts at rootPath and is changed only through openFolder.
     */
    private var currentPath = rootPath
    /**
     * Last text typed in the search view; filterFiles reads it once, on the main thread, before
     * filtering.
     */
    private var searchKeyword: String? = null

    /**
     * In subtitle select mode (LocalFolderActivity opened to pick a subtitle) a subtitle opens its
     * detail screen for a result, and other files only warn.
     */
    private var isSelectMode: Boolean = false
    /**
     * Set together with isSelectMode through setSelectMode; other classes may read it but not
     * change it.
     */
    var selectReason: String? = null
        private set

    /** Paths just imported: their rows are marked, and the list scrolls to the first one once. */
    private val recentPaths = HashSet<String>()
    /**
     * Cleared only by scrollToPendingPath once the path is found among displayItems, so the scroll
     * can wait for a later list refresh.
     */
    private var pendingScrollPath: String? = null

    /**
     * Every visible entry of currentPath as last listed, already sorted; removeItemAt also takes
     * deleted entries out of it, so a later search won't bring them back.
     */
    private val allFiles = LinkedList<FileItem>()
    /**
     * Rows the adapter shows, by position; this list can be smaller than allFiles while a search
     * keyword is set.
     */
    val displayItems = LinkedList<FileItem>()
    val adapter = FileAdapter(this)

    /**
     * Multi-select picker whose results are copied into currentPath by importFiles.
     */
    private var openDocumentsLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Single-select picker whose result is opened in place, not copied.
     */
    private var openDocumentLauncher: ActivityResultLauncher<Array<String>>? = null

    lateinit var binding: FragmentLocalBinding
    private var searchMenuItem: MenuItem? = null

    /**
     * Stays true until the fragment first becomes visible; until then onEvent skips reloads, since
     * the first visibility loads the list anyway.
     */
    private var firstLoad = true

    /**
     * Opening the folder already shown does nothing, so repeated breadcrumb taps don't relist it.
     */
    fun openFolder(path: String) {
        if (path != currentPath) {
            currentPath = path
            updateToolbarNavigation()
            reloadFiles()
        }
    }

    /**
     * Called from outside before the menu is built, since onCreateOptionsMenu reads isSelectMode
     * to hide the document action.
     */
    fun setSelectMode(isSelectMode: Boolean, selectForUseReason: String?) {
        this.isSelectMode = isSelectMode
        this.selectReason = selectForUseReason
    }

    fun isSubTitleSelectOf(): Boolean = isSelectMode

    /**
     * Adds to the marked set without clearing it; only the first path becomes the scroll target,
     * and an empty list clears any pending scroll.
     */
    fun markPathsRecent(paths: List<String>) {
        recentPaths.addAll(paths)
        pendingScrollPath = paths.firstOrNull()
    }

    /**
     * The first time the fragment turns visible the folder is listed; later visibility changes
     * rely on events and user actions to refresh.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible && firstLoad) {
            firstLoad = false
            reloadFiles()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLocalBinding.inflate(inflater, container, false)
        // Results from the multi picker go to importFiles; cancelling yields an empty list, which
        // is ignored.
        openDocumentsLauncher = registerForActivityResult(PickMultipleDocumentsContract()) { uris ->
            if (uris.isNotEmpty()) importFiles(uris)
        }
        // A picked file is classified by its URI string: subtitle data opens the subtitle detail
        // screen, a known media extension plays it, and anything else shows a warning. A null URI
        // means the user cancelled.
        openDocumentLauncher = registerForActivityResult(PickDocumentContract()) { uri ->
            uri?.let { u ->
                u.toString().let { uriStr ->
                    if (MediaFormatDetector.isSubtitleData(uriStr)) {
                        SubTitleDetailActivity.start(requireContext(), uriStr, null, null, null)
                    } else if (!MediaFormatDetector.getMediaExtension(uriStr).isNullOrBlank()) {
                        PlayerActivity.playLocalVideo(VideoLocalFileInfo(uriStr, null))
                    } else {
                        ToastFactory.warning(requireContext(), "非视频或者字幕文件").show()
                    }
                }
            }
        }
        // The binding's root is passed to the base class, which builds the final content view
        // around it.
        return createContentView(inflater, container, binding)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup toolbar navigation icon
        updateToolbarNavigation()
        // The toolbar back arrow climbs one folder level; at the top navigateToParent returns
        // false and nothing happens.
        getToolbar()?.setNavigationOnClickListener { navigateToParent() }
        getToolbar()?.title = "本地"


        // Needed so onCreateOptionsMenu is called and the search and document actions appear.
        setHasOptionsMenu(true)

        // Kept in a field because scrollToPendingPath needs scrollToPositionWithOffset to put the
        // found row at the top.
        layoutManager = LinearLayoutManager(context)
        binding.rvList.layoutManager = layoutManager
        // RecyclerView 分割线
        val px1 = resources.getDimensionPixelSize(R.dimen.px1)
        // Divider one px1 dimension thick between rows.
        binding.rvList.addItemDecoration(
            LoadingStyle(ContextCompat.getColor(requireContext(), R.color.color_20), px1, px1)
        )
        // 侧滑菜单：文件和文件夹都可重命名、删除，视频还可提取音频
        binding.rvList.setSwipeMenuCreator { _, rightMenu, position ->
            val data = displayItems.getOrNull(position)
            // The position can be past the end after the list changes, so no menu is built for it.
            if (data != null) {
                // The swipe menu has three buttons for videos and two for everything else; the
                // click handler below depends on this order.
                if (FileAdapter.getFileType(data.file.absolutePath) == FileType.Video) {
                    val audioItem = SwipeMenuItem(activity)
                        .setBackgroundColor(resources.getColor(R.color.app_blue))
                        .setText("提取音频")
                        .setTextColor(-1)
                    rightMenu.addMenuItem(audioItem.setWidth(requireContext().dpToPx(80F)).setHeight(-1))
                }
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
        // Swipe button clicks are decoded from the end of the menu because the number of buttons
        // depends on the file type.
        binding.rvList.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val data = displayItems.getOrNull(adapterPosition)
            if (data != null) {
                // Videos carry the extra "提取音频" item first, so the positions are read from the
                // end: the last item is delete and the one before it rename.
                val fromEnd = (if (FileAdapter.getFileType(data.file.absolutePath) == FileType.Video) 3 else 2) - menuBridge.position
                when (fromEnd) {
                    3 -> {
                        // Audio extraction is gated by the VIP function check; without access the
                        // VIP dialog for the same function id opens instead.
                        if (VipFuncManager.tryUseFunction(7)) {
                            MediaExporter.exportVideoAudioWithUi(requireActivity(), data.file, AudioPathSelectedAction(this, data))
                        } else {
                            DownloadVipDialogs.showVipFunctionDialog(requireActivity(), 7)
                        }
                    }
                    2 -> {
                        // Prefills the current file name; ConfirmRenameAction receives the item
                        // and this fragment for the rename.
                        DialogFactory.createInputDialog(
                            requireActivity(), R.style.AlertDialogStyle, "重命名", null, "新名称",
                            data.file.name, InputType.TYPE_CLASS_TEXT, "确定", ConfirmRenameAction(data, this),
                            "取消", DismissDialogAction
                        )
                    }
                    1 -> {
                        MaterialAlertDialogBuilder(requireActivity())
                            .setTitle("删除")
                            .setMessage("您确定要删除此文件吗？")
                            .setPositiveButton(
                                "确定") { dialog, which ->

                                if (data.file.isDirectory) {
                                    // Deleting a folder also drops the subtitle frame records
                                    // stored under its path; a single file drops the records
                                    // stored for its own path.
                                    FileUtils.deleteDirectory(data.file)
                                    SubTitleFrameDao.INSTANCE.deleteByFolder(data.file.absolutePath)
                                } else {
                                    data.file.delete()
                                    SubTitleFrameDao.INSTANCE.deleteByUri(data.file.absolutePath)
                                }

                                // Removes the row by the position captured when the swipe button
                                // was pressed; removeItemAt ignores positions past the end.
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
        // The "how to import" text is wired to RefreshClickListener with this fragment.
        binding.tvHowImport.setOnClickListener(RefreshClickListener(binding.tvHowImport, this))
        // The adapter is attached only after the layout manager and swipe handlers, and it reads
        // displayItems, which may still be empty here.
        binding.rvList.adapter = adapter
        // Tapping a level in the breadcrumb jumps straight to that folder.
        binding.vFolderLevel.setFolderSelectListener(object : FilePathListener {
            override fun onPathChosen(path: String) {
                openFolder(path)
            }
        })
    }

    /**
     * Rows of the folder. The type of a file (FileType) picks its icon and what a tap does.
     */
    class FileAdapter(private val fragment: LocalFragment) : RecyclerView.Adapter<FileViewHolder>() {

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.local_summary_item, parent, false)
            return FileViewHolder(view, fragment)
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            holder.bind(fragment.displayItems.get(position))
        }

        /**
         * Counts displayItems, not allFiles, so filtered-out files have no rows.
         */
        override fun getItemCount(): Int = fragment.displayItems.size

        companion object {
            /** The FileType of a file name: video before audio, subtitle before archive. */
            fun getFileType(filePath: String): Int {
                // Only the image and txt checks use the lowercased path; the FileTypeUtils checks
                // get the path as given.
                val lowerPath = filePath.lowercase()
                return when {
                    // The first match wins, so a name that counts as both video and audio is
                    // treated as video.
                    !FileTypeUtils.getVideoSuffix(filePath).isNullOrBlank() -> FileType.Video
                    !FileTypeUtils.getAudioSuffix(filePath).isNullOrBlank() -> FileType.Audio
                    FileTypeUtils.isSubtitle(filePath) -> FileType.Subtitle
                    FileTypeUtils.isArchive(filePath) -> FileType.Zip
                    IMAGE_EXTENSIONS.any { lowerPath.endsWith(it) } -> FileType.Image
                    lowerPath.endsWith(".txt") -> FileType.Txt
                    FileTypeUtils.isTorrent(filePath) -> FileType.Torrent
                    else -> FileType.Unknown
                }
            }

            /**
             * Matched against the lowercased path, so ".JPG" counts as an image too.
             */
            private val IMAGE_EXTENSIONS = arrayOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp")
        }
    }

    /**
     * Holds one row's views, looked up once when the holder is made and reused on every bind.
     */
    class FileViewHolder(val rootView: View, private val fragment: LocalFragment) : RecyclerView.ViewHolder(rootView) {
        val iconView = rootView.findViewById<ImageView>(R.id.iconView)
        val nameView = rootView.findViewById<TextView>(R.id.nameView)
        val sizeView = rootView.findViewById<TextView>(R.id.sizeView)

        /**
         * Everything on the row is set on every bind, since a recycled holder may still show
         * another file's icon, color, size or listeners.
         */
        fun bind(data: FileItem) {
            val filePath = data.file.absolutePath
            if (data.file.isDirectory) {
                // Folders always get the folder icon; files get the icon of their FileType.
                iconView.setImageResource(R.mipmap.icon_filetype_folder)
            } else {
                iconView.setImageResource(FileType.getImageResourceId(FileAdapter.getFileType(filePath)))
            }

            nameView.text = data.file.name
            // Rows just imported are marked until the folder is left.
            nameView.setTextColor(ContextCompat.getColor(rootView.context, if (fragment.recentPaths.contains(filePath)) R.color.app_yellow else R.color.color_20))

            if (data.file.isDirectory) {
                // Folders show no size; for files, length() is formatted as a readable size such
                // as "1 MB".
                sizeView.visibility = View.GONE
            } else {
                sizeView.visibility = View.VISIBLE
                sizeView.text = org.apache.commons.io.FileUtils.byteCountToDisplaySize(data.file.length())
            }

            // New listeners are attached on each bind, so a tap always acts on this row's data and
            // path.
            rootView.setOnClickListener(FileItemClickListener(rootView, data, fragment, filePath))
            rootView.setOnLongClickListener(LongClickTipListener(rootView))
        }
    }


    /**
     * Builds the chain from rootPath down to currentPath, root first, and passes it to the
     * breadcrumb view.
     */
    fun updateBreadcrumb() {
        val levels = LinkedList<String>()
        var file: File? = File(currentPath)
        // Compares path lengths, not prefixes. Example: rootPath "/r" and currentPath "/r/a/b"
        // give ["/r", "/r/a", "/r/a/b"]; the next parent "/" is shorter than "/r", so the loop
        // stops.
        while (file != null && file.absolutePath.length >= rootPath.length) {
            levels.add(0, file.absolutePath)
            file = file.parentFile
        }
        binding.vFolderLevel.setFolderPaths(levels)
    }

    /**
     * An entry of the listing, wrapping its File.
     */
    inner class FileItem(val file: File) {
        /**
         * Computed once when the item is built, which reloadFiles does on its background thread.
         */
        val pinyinName: String = TextUtils2.toPinyinUpper(file.name)
    }

    /**
     * Returns true only when it opened the parent folder. It stays put when not visible, at
     * rootPath, at StoragePaths.rootDir, or when there is no parent.
     */
    fun navigateToParent(): Boolean {
        if (!isEffectivelyVisible()) return false
        val parentFile = File(currentPath).parentFile
        if (currentPath != rootPath && parentFile != null && currentPath != StoragePaths.rootDir) {
            openFolder(parentFile.absolutePath)
            return true
        }
        return false
    }

    /**
     * Shows the loading dialog and the breadcrumb at once, then lists currentPath as it stands
     * when the background block runs.
     */
    fun reloadFiles() {
        showLoadingDialog("")
        updateBreadcrumb()
        doAsync {
            val list = ArrayList<FileItem>()
            // The folder is created if needed; if it can't be read, the list stays empty and the
            // empty result still replaces allFiles.
            val folder = FileUtils.ensureFolder(currentPath)
            val directory = File(folder)
            if (directory.canRead()) {
                val files = directory.listFiles()
                if (files != null) {
                    for (file in files) {
                        // Hidden files (".name") are not listed.
                        if (!file.name.startsWith(".")) {
                            list.add(FileItem(file))
                        }
                    }
                }
                // Folders come first; each group is ordered by pinyin name, numbers by value.
                list.sortWith(compareBy<FileItem> { !it.file.isDirectory }.then(FileItemComparator()))
            }
            // allFiles is touched only here on the main thread, so the adapter and filterFiles
            // never see a half-built list.
            uiThread {
                allFiles.clear()
                allFiles.addAll(list)
                RunAction(this@LocalFragment).invoke(this@LocalFragment)
            }
        }
    }

    /**
     * Snapshots allFiles and the keyword on the main thread, so the background block reads neither
     * shared field; a keystroke during filtering starts a separate run.
     */
    fun filterFiles() {
        showLoadingDialog("")
        val filteredList = LinkedList<FileItem>()
        val keyword = searchKeyword
        val snapshot = ArrayList(allFiles)
        doAsync {
            // An empty snapshot leaves the result empty whatever the keyword.
            if (snapshot.isNotEmpty()) {
                // A null or blank keyword shows every file. Otherwise names are matched by
                // case-insensitive substring.
                if (keyword.isNullOrBlank()) {
                    filteredList.addAll(snapshot)
                } else {
                    for (data in snapshot) {
                        // Example: the keyword "ep" matches "EP01.mp4" and "Sleep.srt".
                        if (data.file.name.contains(keyword, true)) {
                            filteredList.add(data)
                        }
                    }
                }
            }

            // Hides the loading dialog that this call or reloadFiles showed, then passes the
            // filtered rows to RefreshListAction.
            uiThread {
                hideLoading()
                RefreshListAction(this@LocalFragment, filteredList).invoke(this@LocalFragment)
            }
        }
    }

    /** Brings the first row marked by markPathsRecent into view, once. */
    fun scrollToPendingPath() {
        val path = pendingScrollPath ?: return
        // If the path is not among the shown rows, for example because a search hides it, the
        // scroll stays pending for a later call.
        val index = displayItems.indexOfFirst { it.file.absolutePath == path }
        if (index >= 0) {
            pendingScrollPath = null
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    /**
     * Positions at or past the end are ignored, so a stale position from a closed menu can't
     * throw.
     */
    fun removeItemAt(position: Int) {
        if (position < displayItems.size) {
            val removed = displayItems.removeAt(position)
            // Also removed from allFiles so that clearing or changing the search won't show the
            // deleted entry again.
            allFiles.remove(removed)
            // The single removal is animated and the rows after it are rebound, since their
            // positions shifted down by one.
            adapter.notifyItemRemoved(position)
            // Example: removing position 1 of 5 leaves 4 rows, so rows 1 to 3 are rebound.
            adapter.notifyItemRangeChanged(position, displayItems.size - position)
            if (displayItems.isEmpty()) {
                // When the last row goes, the empty-folder view is shown.
                binding.lyNoData.visibility = View.VISIBLE
            }
        }
    }

    /**
     * After an audio track was extracted from a video: tells where it went and offers to send it
     * with the video's subtitle to the companion app (types 1 and 2).
     */
    fun showExportDialogFor(audioFile: File, videoFilePath: String) {
        val builder = MaterialAlertDialogBuilder(requireActivity())
            .setTitle("提取音频成功")
            .setMessage("音频已保存：" + audioFile.absolutePath)
            .setNegativeButton("知道了", DismissDialogListener)
        // The import button is added only when resolveAppType returns 1 or 2; otherwise the dialog
        // has only the dismiss button.
        if (listOf<Int>(1, 2).contains(DeviceBrandHelper.instance.resolveAppType())) {
            builder.setPositiveButton("一键导入到英语听听") { dialog, _ ->
                dialog.dismiss()
                MediaExporter.shareAudioWithVideo(requireActivity(), audioFile, videoFilePath)
            }
        }
        // Shows the dialog and lists the folder again at once, so the new audio file shows up.
        builder.showStyledDialog()
        reloadFiles()
    }

    /**
     * Runs on the main thread because reloadFiles touches views and the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventLocalResourcesFileChanged) {
        // Exports and downloads write into the resource folders; the list shows them.
        if (!firstLoad) reloadFiles()
    }

    /**
     * Opens the system picker at the root of primary external storage instead of its default
     * location.
     */
    inner class PickMultipleDocumentsContract : ActivityResultContracts.OpenMultipleDocuments() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            // EXTRA_INITIAL_URI only suggests where the picker starts; the user can still browse
            // elsewhere.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary:"))
            return intent
        }
    }

    /**
     * Returns null when the fragment has no context, the query returns no cursor, or the cursor
     * has no row; the cursor is closed by use.
     */
    private fun displayNameOf(uri: Uri): String? =
        context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    /**
     * Copies picked subtitle and media files into the folder shown when the import started, then
     * reports the counts and marks the new files.
     */
    private fun importFiles(uris: List<Uri>) {


        showLoadingDialog("文件导入中")
        doAsync {
            // Captured at the start so a folder change during the import does not split the copies
            // across two folders.
            val folder = currentPath
            var skipped = 0
            var successCount = 0
            val imported = ArrayList<String>()
            for (uri in uris) {
                try {
                    val uriFile = File(uri.path ?: "")
                    // The provider's display name is preferred; the last segment of the URI path
                    // is the fallback.
                    val fileName = displayNameOf(uri) ?: uriFile.name
                    // Files that are neither subtitles nor media are counted as skipped and never
                    // opened.
                    if (MediaFormatDetector.isSubtitleData(fileName) || !MediaFormatDetector.getMediaExtension(fileName).isNullOrBlank()) {
                        val inputStream = UriUtil.openStream(uri)
                        try {
                            val outputFile = File(folder, fileName)
                            // A same-named file whose length equals the stream's available() is
                            // counted as imported without copying; other files are copied over.
                            if (outputFile.exists() && (inputStream?.available()).orZero().toLong() == outputFile.length()) {
                                successCount++
                                imported.add(outputFile.absolutePath)
                            } else if (inputStream != null && FileUtils.copyStream(inputStream, outputFile)) {
                                successCount++
                                imported.add(outputFile.absolutePath)
                            }
                        } finally {
                            // The stream is closed whether the copy succeeded, failed or threw.
                            inputStream?.close()
                        }
                    } else {
                        skipped++
                    }
                } catch (ex: Exception) {
                    // A failing URI is only logged; it counts as neither imported nor skipped, so
                    // no toast may mention it.
                    ex.printStackTrace()
                }
            }

            uiThread {
                hideLoading()
                // Reloading after the import makes the copied files appear in the list, marked.
                markPathsRecent(imported)
                reloadFiles()
                // If the fragment has lost its context, the list still reloads but no toast is
                // shown.
                val ctx = context ?: return@uiThread
                if (successCount > 0) {
                    // The success toast mentions skipped files only when there were some; with
                    // nothing imported and nothing skipped, no toast is shown.
                    val toast: android.widget.Toast = if (skipped > 0) {
                        ToastFactory.success(ctx, "已成功导入" + successCount + "个文件，已忽略" + skipped + "个非视频/字幕的文件！")
                    } else {
                        ToastFactory.success(ctx, "已成功导入" + successCount + "个文件！")
                    }
                    toast.show()
                } else if (skipped > 0) {
                    ToastFactory.warning(ctx, "您选择的" + skipped + "个文件不是视频或者字幕，已忽略！").show()
                }
            }
        }
    }

    /**
     * Same initial location as the multi-file picker, but for a single file that is opened rather
     * than imported.
     */
    inner class PickDocumentContract : ActivityResultContracts.OpenDocument() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary:"))
            return intent
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The launchers are set to null so the ?. launch calls in showTransferMenu do nothing
        // until onCreateView registers new ones.
        openDocumentsLauncher?.unregister()
        openDocumentsLauncher = null
        openDocumentLauncher?.unregister()
        openDocumentLauncher = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.local_options_menu, menu)

        // In subtitle select mode the document action is hidden from the menu.
        if(isSelectMode){
            val menuItemVod = menu.findItem(R.id.action_document)
            menuItemVod.setVisible(false)
        }
        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.isVisible = true
        // Assumes the menu resource contains action_search with a SearchView action view;
        // otherwise this line throws.
        val searchView = searchMenuItem!!.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happened while typing.
                return false
            }

            // Filters on every keystroke; clearing the text sets a blank keyword, which shows
            // every file again.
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
        // The base class still gets the selection after the document action is handled.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Offers the three import sources as a bottom sheet; each choice starts a different path.
     */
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
                    // action_wechat copies files into the current folder through importFiles,
                    // action_pc opens the PC import screen, and action_other opens one file
                    // without copying it.
                    if (item.getItemId() == R.id.action_wechat) {
                        openDocumentsLauncher?.launch(arrayOf("*/*"))
                    } else if (item.getItemId() == R.id.action_pc) {
                        navigateTo(ImportFromPcActivity::class.java)
                    } else if (item.getItemId() == R.id.action_other) {
                        openDocumentLauncher?.launch(arrayOf("*/*"))
                    }
                }

            })
        // build() is called before show(), as the builder needs.
        builder.build()
        builder.show(parentFragmentManager)
    }

    /**
     * Explains the transfer options in a dialog, then opens the transfer menu when the user
     * confirms.
     */
    fun showImportHint() {
        val descriptionView = LocalResImportDescriptionView(requireActivity())
        // Ten dp of padding on each side, converted to pixels for this activity.
        val padding = DpUtils.dpToPx(requireActivity(), 10f)
        descriptionView.setPadding(padding, padding, padding, padding)
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle("传输说明")
            .setView(descriptionView)
            .setPositiveButton(
                "好的") { dialog, which ->
                dialog?.dismiss()
                showTransferMenu()
            }.show()
    }

    // Update toolbar navigation icon based on current path
    private fun updateToolbarNavigation() {
        val toolbar = getToolbar()
        // The back icon shows only below rootPath, matching where navigateToParent can climb; at
        // the root the icon is removed.
        if (currentPath != rootPath) {
            toolbar?.let { ToolbarUtils.setNavigationIconRes(it, R.drawable.ic_back) }
        } else {
            toolbar?.navigationIcon = null
        }
    }


}
