package com.jallarix.kankan.bt.addtorrent

import android.app.Application
import android.net.Uri
import android.os.StatFs
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.http.callback.DownloadManager
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.bt.TorrentDownloadInfo
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.proninyaroslav.libretorrent.core.exception.DecodeException
import org.proninyaroslav.libretorrent.core.exception.FetchLinkException
import org.proninyaroslav.libretorrent.core.exception.FreeSpaceException
import org.proninyaroslav.libretorrent.core.exception.NoFilesSelectedException
import org.proninyaroslav.libretorrent.core.model.data.Priority
import org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo
import java.io.File
import java.io.FileNotFoundException
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds what AddTorrentActivity and its two pages show: the decode state, the torrent's meta info,
 * the editable name and folder, the free space of that folder and the files with their selection.
 * Decoding runs on a background thread; results are posted to the observers.
 */
class AddTorrentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One file of the torrent as listed on the files page. index is the file's index in the
     * torrent, which is also its position in the priority list handed to the engine.
     */
    class FileItem(val index: Int, val path: String, val size: Long, var selected: Boolean = true)

    private val _decodeState = MutableLiveData(DecodeState(Status.UNKNOWN))
    val decodeState: LiveData<DecodeState> get() = _decodeState

    val info = ObservableField<TorrentMetaInfo>()
    val mutableParams = AddTorrentMutableParams()

    /** Free bytes in the chosen folder; -1 when it cannot be read. */
    val storageFreeSpace = ObservableField<Long>(-1L)

    private val _files = MutableLiveData<List<FileItem>>(emptyList())
    /** Set by makeFileTree once decoding has completed; empty for a magnet link. */
    val files: LiveData<List<FileItem>> get() = _files

    /** Total size of the selected files. */
    val selectedSize = MutableLiveData(0L)

    /** The torrent's source as the download is recorded: a local .torrent path or the magnet link. */
    private var source: String? = null
    private var fromMagnet = false

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val httpClient = OkHttpClient()
    private var httpCall: Call? = null

    private val dirPathCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (propertyId == AddTorrentMutableParams.FIELD_DIR_PATH || propertyId == 0) {
                updateFreeSpace()
            }
        }
    }

    init {
        mutableParams.dirPath = StoragePaths.downloadDir
        mutableParams.addOnPropertyChangedCallback(dirPathCallback)
        updateFreeSpace()
    }

    /**
     * Reads the torrent behind uri: a magnet link, an http(s) link to a .torrent file, or a
     * .torrent file given as a file or content URI. Only the first call does anything.
     */
    fun startDecode(uri: Uri) {
        if (_decodeState.value?.status != Status.UNKNOWN) return
        when (uri.scheme?.lowercase()) {
            "magnet" -> decodeMagnet(uri)
            "http", "https" -> {
                _decodeState.value = DecodeState(Status.FETCHING_HTTP)
                executor.execute { fetchHttp(uri) }
            }
            else -> {
                _decodeState.value = DecodeState(Status.DECODE_TORRENT_FILE)
                executor.execute { decodeFile(uri) }
            }
        }
    }

    private fun decodeMagnet(uri: Uri) {
        _decodeState.value = DecodeState(Status.FETCHING_MAGNET)
        val link = uri.toString()
        // A magnet URI is opaque ("magnet:?xt=..."), so its query is split by hand. The info hash
        // is "xt=urn:btih:<hash>"; the display name "dn" is optional.
        val params = try {
            link.substringAfter('?', "").split('&').mapNotNull { pair ->
                val key = pair.substringBefore('=', "")
                if (key.isEmpty()) null else key to URLDecoder.decode(pair.substringAfter('='), "UTF-8")
            }
        } catch (e: IllegalArgumentException) {
            _decodeState.value = DecodeState(Status.ERROR, IllegalArgumentException("Invalid magnet link: $link", e))
            return
        }
        val hash = params.firstOrNull { it.first == "xt" && it.second.startsWith("urn:btih:", ignoreCase = true) }
            ?.second?.substring("urn:btih:".length)
        if (hash.isNullOrBlank()) {
            _decodeState.value = DecodeState(Status.ERROR, IllegalArgumentException("Invalid magnet link: $link"))
            return
        }
        val name = params.firstOrNull { it.first == "dn" }?.second?.takeIf { it.isNotBlank() } ?: hash
        source = link
        fromMagnet = true
        // The file list of a magnet torrent is only known once the engine has its metadata, so
        // the whole torrent is added.
        info.set(TorrentMetaInfo(name, hash.lowercase()))
        mutableParams.name = name
        _decodeState.value = DecodeState(Status.FETCHING_MAGNET_COMPLETED)
    }

    private fun fetchHttp(uri: Uri) {
        try {
            val call = httpClient.newCall(Request.Builder().url(uri.toString()).build())
            httpCall = call
            val bytes = call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw FetchLinkException("HTTP ${response.code}: $uri")
                }
                response.body?.bytes() ?: throw FetchLinkException("Empty response: $uri")
            }
            val meta = TorrentMetaInfo(bytes)
            val file = saveTorrentFile(meta.sha1Hash, bytes)
            onDecoded(meta, file.absolutePath, Status.FETCHING_HTTP_COMPLETED)
        } catch (e: FetchLinkException) {
            _decodeState.postValue(DecodeState(Status.ERROR, e))
        } catch (e: DecodeException) {
            _decodeState.postValue(DecodeState(Status.ERROR, e))
        } catch (e: Exception) {
            _decodeState.postValue(DecodeState(Status.ERROR, FetchLinkException(e.message ?: uri.toString())))
        }
    }

    private fun decodeFile(uri: Uri) {
        try {
            val resolver = getApplication<Application>().contentResolver
            val bytes = if (uri.scheme == null || uri.scheme == "file") {
                File(uri.path ?: uri.toString()).readBytes()
            } else {
                resolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: throw FileNotFoundException(uri.toString())
            }
            val meta = TorrentMetaInfo(bytes)
            // A content URI may not be readable later, so the download keeps its own copy.
            val file = saveTorrentFile(meta.sha1Hash, bytes)
            onDecoded(meta, file.absolutePath, Status.DECODE_TORRENT_COMPLETED)
        } catch (e: OutOfMemoryError) {
            _decodeState.postValue(DecodeState(Status.ERROR, e))
        } catch (e: Exception) {
            _decodeState.postValue(DecodeState(Status.ERROR, e))
        }
    }

    private fun saveTorrentFile(sha1Hash: String, bytes: ByteArray): File {
        val dir = File(getApplication<Application>().cacheDir, "torrents")
        dir.mkdirs()
        val file = File(dir, "$sha1Hash.torrent")
        file.writeBytes(bytes)
        return file
    }

    private fun onDecoded(meta: TorrentMetaInfo, sourcePath: String, completed: Status) {
        source = sourcePath
        fromMagnet = false
        info.set(meta)
        mutableParams.name = meta.torrentName
        _decodeState.postValue(DecodeState(completed))
    }

    /**
     * Lists the torrent's files, all selected, sorted by path.
     */
    fun makeFileTree() {
        val meta = info.get() ?: return
        val items = if (fromMagnet) {
            emptyList()
        } else {
            meta.fileList.map { FileItem(it.index, it.path, it.size) }.sortedBy { it.path }
        }
        _files.value = items
        updateSelectedSize()
    }

    fun setFileSelected(item: FileItem, selected: Boolean) {
        item.selected = selected
        updateSelectedSize()
    }

    private fun updateSelectedSize() {
        selectedSize.value = (_files.value ?: emptyList()).filter { it.selected }.sumOf { it.size }
    }

    private fun updateFreeSpace() {
        val dirPath = mutableParams.dirPath
        val free = try {
            if (dirPath.isNullOrBlank()) -1L else {
                val dir = File(dirPath)
                dir.mkdirs()
                StatFs(dir.absolutePath).availableBytes
            }
        } catch (e: Exception) {
            -1L
        }
        storageFreeSpace.set(free)
    }

    /**
     * Hands the torrent to the download manager. Returns false when nothing was added (for example
     * no account is signed in).
     *
     * @throws NoFilesSelectedException when every file is deselected
     * @throws FreeSpaceException when the selected files do not fit in the folder
     */
    fun addDownloadTask(): Boolean {
        val meta = info.get() ?: return false
        val source = source ?: return false
        val dirPath = mutableParams.dirPath?.takeIf { it.isNotBlank() } ?: StoragePaths.downloadDir
        val name = mutableParams.name?.takeIf { it.isNotBlank() } ?: meta.torrentName

        var priorities: ArrayList<Priority>? = null
        if (!fromMagnet) {
            val items = _files.value ?: emptyList()
            if (items.none { it.selected }) {
                throw NoFilesSelectedException()
            }
            val free = storageFreeSpace.get() ?: -1L
            if (free >= 0 && (selectedSize.value ?: 0L) > free) {
                throw FreeSpaceException()
            }
            // One priority per file, in the torrent's file order.
            val list = ArrayList<Priority>(meta.fileCount)
            repeat(meta.fileCount) { list.add(Priority.DEFAULT) }
            items.filter { !it.selected && it.index in 0 until list.size }.forEach { list[it.index] = Priority.IGNORE }
            priorities = list
        }

        val downloadInfo = TorrentDownloadInfo(source, name, fromMagnet, meta.sha1Hash, dirPath, priorities)
        return DownloadManager.handleDownloadRequest(downloadInfo, null)
    }

    /**
     * Stops any decoding still running; called when the screen closes.
     */
    fun finish() {
        httpCall?.cancel()
        executor.shutdownNow()
    }

    override fun onCleared() {
        super.onCleared()
        mutableParams.removeOnPropertyChangedCallback(dirPathCallback)
        finish()
    }
}
