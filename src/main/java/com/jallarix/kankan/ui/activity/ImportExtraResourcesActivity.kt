/*
 * Lets the user bring outside media into the app, either by opening other screens or by copying
 * picked documents into a local folder. The multi-document picker and the gallery video picker
 * both lead to importUris. It copies each Uri into the folder from the launching intent, then
 * opens LocalFolderActivity with the copied paths. The single-document picker copies a torrent
 * file into the torrent directory and passes it to AddTorrentActivity. The document launchers are
 * created in onCreate and released in onDestroy, so click handlers reach them through safe calls.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityImportExtraResourcesBinding
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import app.dialog.ThirdAppImportDialog
import app.media.MediaUrlChecker
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.AppActivityTracker
import app.utils2.AppLogger
import app.utils2.UriUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import util.NumberUtils
import org.jetbrains.anko.internals.AnkoInternals
import app.toast.view.ToastFactory as ToastUtils

/**
 * 导入外部资源界面
 */
class ImportExtraResourcesActivity : BaseActivity() {

    /**
     * Unregisters both document launchers and clears them, so a later click that reaches them
     * through ?. does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        multiDocumentLauncher?.unregister()
        multiDocumentLauncher = null
        singleDocumentLauncher?.unregister()
        singleDocumentLauncher = null
    }

    private var multiDocumentLauncher: ActivityResultLauncher<Array<String>>? = null
    private var singleDocumentLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * Same as the stock multi-document contract, except that the intent also carries an
     * initial-location Uri extra asking the document picker to open at that place.
     */
    private inner class OpenMultipleDocumentsContract : ActivityResultContracts.OpenMultipleDocuments() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:")
            intent.putExtra("android.provider.extra.INITIAL_URI", uri)
            return intent
        }
    }

    /**
     * Single-document counterpart of the contract above, with the same initial-location extra.
     */
    private inner class OpenDocumentContract : ActivityResultContracts.OpenDocument() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:")
            intent.putExtra("android.provider.extra.INITIAL_URI", uri)
            return intent
        }
    }

    /**
     * 导入文件存放的目录
     */
    private val importFolderPath: String by lazy {
        // Read on first use, which is the default argument of importUris; the !! throws if the
        // activity was started without KEY_IMPORT_FOLDER_PATH, which the companion launch always
        // puts in.
        intent.getStringExtra(KEY_IMPORT_FOLDER_PATH)!!
    }

    lateinit var binding: ActivityImportExtraResourcesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImportExtraResourcesBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "访问外部资源"
        // Result launchers have to be registered before the activity reaches STARTED, which is why
        // both are created here and not inside the click handlers.
        multiDocumentLauncher = registerForActivityResult(OpenMultipleDocumentsContract()) { uris ->
            onMultiDocumentsPicked(uris)
        }
        singleDocumentLauncher = registerForActivityResult(OpenDocumentContract()) { uri ->
            onSingleDocumentPicked(uri)
        }

        binding.stvNetdisk.setOnClickListener {
            AppActivityTracker.getTopMvpActivity()?.launchActivity(NetdiskListActivity::class.java)
        }
        binding.stvGallery.setOnClickListener {
            launchVideoPicker()
        }
        binding.stvUrl.setOnClickListener {
            launchActivity(OpenWebVideoActivity::class.java)
        }
        binding.stvLocalFile.setOnClickListener {
            multiDocumentLauncher?.launch(arrayOf("*/*"))
        }
        binding.stvUpan.setOnClickListener {
            multiDocumentLauncher?.launch(arrayOf("*/*"))
        }
        binding.stvPc.setOnClickListener {
            WebviewActivity.start(
                this, "https://docs.videoapp.example/guard/pc-to-android.html", "导入电脑上的文件"
            )
        }
        binding.stvMagnet.setOnClickListener {
            launchActivity(OpenWebVideoActivity::class.java)
        }
        binding.stvBT.setOnClickListener {
            // Filters the picker by the BitTorrent MIME type; onSingleDocumentPicked still checks
            // the file name before accepting it.
            singleDocumentLauncher?.launch(arrayOf("application/x-bittorrent"))
        }
        binding.stvOtherApp.setOnClickListener {
            ThirdAppImportDialog(this).show()
        }
    }

    /**
     * 处理 GetContent 选择视频的回调，支持多选
     */
    private val pickVideoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // An absent result Intent, or one with neither clipData nor data, ends the callback
            // without importing anything.
            val data = result.data ?: return@registerForActivityResult
            // A multi-select result arrives as clipData with one item per video, while a single
            // pick may only fill data and is wrapped as a one-element list; picking 3 videos gives
            // itemCount 3 and a list of 3 Uris.
            val multiUris = data.clipData?.let { clip ->
                MutableList(clip.itemCount) { clip.getItemAt(it).uri }
            } ?: data.data?.let { listOf(it) } ?: return@registerForActivityResult
            importUris(multiUris)
        }
    }

    /**
     * 导入torrent种子
     */
    private fun onSingleDocumentPicked(uri: Uri?) {
        // A null Uri, as when the picker is closed without a choice, does nothing and shows no
        // toast.
        uri?.let {
            val fileName = UriUtil.getFileName(it)
            // The name check and the copy into StoragePaths.torrentDir must both pass; a wrong
            // name, a failed copy or a blank path all fall through to the toast below.
            if (MediaUrlChecker.isTorrentUrl(fileName)) {
                val destPath = copyUriToFile(it, StoragePaths.torrentDir)
                if (!destPath.isNullOrBlank()) {
                    AddTorrentActivity.launch(this, destPath)
                    return
                }
            }
            ToastUtils.makeText(this, "非.torrent种子文件", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 导入多个文件
     */
    private fun onMultiDocumentsPicked(uris: List<Uri>) {
        // An empty selection is dropped here; importUris also returns early on an empty list.
        uris.takeIf { it.isNotEmpty() }?.let { importUris(it) }
    }

    private fun launchVideoPicker() {
        // Starting the picker can throw, for example ActivityNotFoundException when no app handles
        // the intent; the failure is only logged.
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "video/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // EXTRA_ALLOW_MULTIPLE lets the picker return several videos, which pickVideoLauncher
            // reads back through clipData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
            pickVideoLauncher.launch(intent)
        } catch (e: Exception) {
            AppLogger.error("打开相册失败：${e.message}")
        }
    }

    /**
     * 把外部资源文件拷贝到filePath目录下，并返回目标文件的路径；如果目标文件已存在且大小相同，直接返回该文件的路径
     * @param uri 资源文件的uri
     * @param filePath 想要存放的目录
     * @return 目标文件的路径，失败时返回null
     */
    private fun copyUriToFile(uri: Uri, filePath: String): String? {
        try {
            val filename = UriUtil.getFileName(uri)
            val ins = UriUtil.openStream(uri)
            try {
                // The target name is the Uri's file name run through sanitizeFileName with "_" as
                // replacement, so picking the same document twice targets the same file.
                val outFile = File(filePath, FileUtils2.sanitizeFileName(filename, "_"))
                // Reuse check: if the target exists and available() matches its length, no copy is
                // made. An existing 2048-byte file with available() of 2048 returns at once. With
                // a null stream orZero gives 0, so only an existing empty file matches.
                if (outFile.exists() && NumberUtils.orZero(ins?.available()).toLong() == outFile.length()) {
                    return outFile.absolutePath
                }
                // With a null stream nothing is copied and the method ends with null; a false from
                // copyStream also ends with null.
                if (ins != null && FileUtils2.copyStream(ins, outFile)) {
                    return outFile.absolutePath
                }
            } finally {
                // Closes the stream on every path, including both early returns above.
                ins?.close()
            }
        } catch (e: Exception) {
            // Any exception from name lookup, opening or copying is printed and turned into a null
            // result.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 把一组的uri拷贝到filePath目录下，完成后打开该目录的文件列表
     * @param uris 资源文件的uri列表
     * @param filePath 想要存放的目录
     */
    private fun importUris(uris: List<Uri>,filePath: String=importFolderPath) {
        if (uris.isEmpty()) {
            return
        }

        // Tied to lifecycleScope, so the import is cancelled once the activity is destroyed; the
        // loading UI is shown and hidden on Main around the IO work.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading("")
            }

            // fileList and successCount are only changed by the sequential loop below and are read
            // on Main after that block has finished.
            val fileList = arrayListOf<String>()
            var successCount = 0

            withContext(Dispatchers.IO) {
                // Copies the Uris one at a time, and a failing Uri is logged while the loop goes
                // on; 3 Uris with one failure leave 2 paths in fileList and successCount at 2.
                for ((index, it) in uris.withIndex()) {
                    var isSuccess = false
                    try {
                        val filename = copyUriToFile(it, filePath)
                        if (!filename.isNullOrBlank()) {
                            isSuccess = true
                            successCount++
                            fileList.add(filename)
                        }
                    } catch (e: Exception) {
                        AppLogger.error("ImportExtraResourcesActivity 导入uri失败：$it ${e.message}")
                    }
                    AppLogger.debug("ImportExtraResourcesActivity 处理第 ${index + 1}/${uris.size} 个uri: $it  isSuccess=$isSuccess")
                }
                AppLogger.error("ImportExtraResourcesActivity 成功导入${successCount}个uri")
            }

            withContext(Dispatchers.Main) {
                dismissLoading()
                // Receives the folder and only the paths that copied successfully, which is an
                // empty list when every copy failed.
                LocalFolderActivity.start(filePath, fileList)
            }
        }
    }

    companion object {
        const val KEY_IMPORT_FOLDER_PATH = "ImportFolderPath"

        /**
         * 打开导入外部资源界面，导入的文件拷贝到importFolderPath目录下
         * @param importFolderPath 导入文件存放的目录
         */
        fun launch(importFolderPath: String=StoragePaths.subtitlesDir) {
            // Starts from the activity AppActivityTracker reports as top; if there is none,
            // nothing happens. Without an argument the folder is StoragePaths.subtitlesDir.
            val activity = AppActivityTracker.getTopActivity()
            if (activity != null) {
                AnkoInternals.internalStartActivity(
                    activity,
                    ImportExtraResourcesActivity::class.java,
                    arrayOf<Pair<String, Any?>>(KEY_IMPORT_FOLDER_PATH to importFolderPath)
                )
            }
        }
    }
}
