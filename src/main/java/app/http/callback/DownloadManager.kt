/*
 * Keeps one shared registry that starts, pauses, resumes, cancels and finishes two kinds of
 * download. HTTP downloads run through okdownload with DownloadTaskListener, and torrent downloads
 * run through TorrentEngine with DownloadEngineListener. Each download's lasting state is a
 * DownloadInfoStore record, found by URL or thirdId and carrying an integer status. Both listeners
 * write status changes back to that record, put live progress into downloadProgressMap and post it
 * as EventDownloadInfoProgress events. Every path that starts a download checks canDownloadNow
 * first, and progress callbacks feed recordTraffic, which shows throttled warnings about how much
 * has been downloaded. Each call to observeEngineStart adds another engine subscription before it
 * restores status-0 records and starts or stops DownloadService.
 */
package app.http.callback

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import app.media2.AppSettings
import app.media2.DownloadVipDialogs
import app.media2.NotificationHelper
import app.media2.ToastHelper
import app.database.DownloadInfoStore
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import app.utils2.AppIntents
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import util.NumberUtils
import com.solratra.common.util.NetworkUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.jallarix.kankan.bt.TorrentDownloadInfo
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.EventDownloadInfoProgress
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.service.DownloadService
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.logic.AccountManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.WeakHashMap
import org.apache.commons.io.FileUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.proninyaroslav.libretorrent.core.model.TorrentEngine
import org.proninyaroslav.libretorrent.core.model.TorrentEngineListener
import org.proninyaroslav.libretorrent.core.model.data.SessionStats
import org.proninyaroslav.libretorrent.core.model.data.TorrentInfo
import org.proninyaroslav.libretorrent.core.model.data.TorrentStateCode

// 下载状态：0 下载中，1 已暂停，2 已完成，3 出错
object DownloadManager {
    /** Callers reach the object as `DownloadManager.instance`. */
    val instance get() = this



    /**
     * Created when the object is first touched; the init block then registers the listener, so
     * every engine callback reaches this object from then on.
     */
    private val torrentEngine: TorrentEngine = TorrentEngine.getInstance(AppContextHolder.instance.appContext)
    /**
     * HTTP entries are [totalLength, currentOffset] stored under getPriorUniqueKey. Torrent
     * entries are [totalBytes, receivedBytes, downloadSpeed] stored under the thirdId. Readers
     * must therefore not assume a fixed array length.
     */
    private val downloadProgressMap = HashMap<String, Array<Long>>()//  key 为唯一键或 thirdId，值为总字节数、当前字节数等

    /**
     * Lazily filled cache used by getUrlByThirdId, which lets the torrent callbacks turn a thirdId
     * back into the stored URL without reading the store every time.
     */
    private val thirdIdToUrl = HashMap<String, String>()

    private val disposables = CompositeDisposable()


    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes. This is the step between two traffic warnings,
     * counted from the last report, not an overall cap.
     */
    private const val trafficThresholdBytes = 500L * 1024 * 1024 // 500MB
    /**
     * Counts are keyed by getPriorUniqueKey. Entries are kept for the process lifetime.
     */
    private val retryCounts = HashMap<String, Int>()

    init {
        torrentEngine.addListener(DownloadEngineListener())
    }



    /**
     * On a cache miss, reads the store and caches only a URL that was found. An unknown thirdId
     * stays uncached, so it queries the store again on each call and returns null.
     */
    fun getUrlByThirdId(thirdId: String): String ?{
        var url = thirdIdToUrl[thirdId]
        if(url == null){
            val downloadInfo: DownloadInfo?  = DownloadInfoStore.findByThirdId(thirdId)
            if(downloadInfo != null){
                url = downloadInfo.url
                thirdIdToUrl[thirdId] = downloadInfo.url
            }
        }
        return url
    }

    /**
     * Called only after a retry has been attempted, so the count shows how many automatic restarts
     * this key has had.
     */
    private fun incrementRetryCount(downloadUrl: String, thirdId: String?) {
        val key: String = DownloadInfo.getPriorUniqueKey(downloadUrl, thirdId)

        val count =  NumberUtils.orZero(retryCounts[key])
        retryCounts[key] = count + 1
    }

    private fun isRetryAllowed(downloadUrl: String, thirdId: String?): Boolean {
        val key: String = DownloadInfo.getPriorUniqueKey(downloadUrl, thirdId)

        // With a limit of 2, a key gets two automatic restarts: counts 0 and 1 pass, and at count
        // 2 the download stays in status 3.
        return NumberUtils.orZero(retryCounts[key]) < 2
    }


    /**
     * Returns true at once when a matching record exists, even if nothing is resumed. Otherwise it
     * returns the save result.
     */
    fun addKankanEpisodeDownload(media: KannMediaInfo, episode: MediaEpisode): Boolean {
        val downInfo = DownloadInfo(episode.mediaUrl ?: "", episode.thirdId)
            .setKankanMediaType(media, episode)
        val existInfo = DownloadInfoStore.findByUrlOrThirdId(downInfo.url, downInfo.thirdId)
        // A record matched by URL or by thirdId counts as the same download, so a repeated request
        // resumes it instead of creating a duplicate.
        val isRecordSuccess = if (existInfo != null) {
            resumeDownloadIfPossible(existInfo)
            true
        } else {
            // New records are stored as 0 when downloading is allowed now, or 1 when it is not.
            // startDownload runs only after the save succeeds, so no task runs without a record.
            downInfo.status = if (canDownloadNow()) 0 else 1
            DownloadInfoStore.save(downInfo).also { saved ->
                if (saved) {
                    downInfo.startDownload()
                }
            }
        }
        return isRecordSuccess
    }


    /**
     * Same record-or-resume flow as addKankanEpisodeDownload, but the record is built from a
     * VideoUrlInfo.
     */
    fun addVideoUrlDownload(videoUrl: VideoUrlInfo): Boolean {
        val downInfo = DownloadInfo(videoUrl.videoUrl ?: "", videoUrl.thirdId)
            .setVideoUrlMediaType(videoUrl)

        val existInfo = DownloadInfoStore.findByUrlOrThirdId(downInfo.url, downInfo.thirdId)
        val isRecordSuccess = if (existInfo != null) {
            resumeDownloadIfPossible(existInfo)
            true
        } else {
            downInfo.status = if (canDownloadNow()) 0 else 1
            DownloadInfoStore.save(downInfo).also { saved ->
                if (saved) {
                    downInfo.startDownload()
                }
            }
        }
        return isRecordSuccess
    }


    /**
     * The record is deleted first, and the running task is cancelled only when that delete
     * succeeded.
     */
    fun cancelDownload(downInfo: DownloadInfo) {
        val isDeleteSuccess = DownloadInfoStore.delete(downInfo)
        if (isDeleteSuccess) {
            downInfo.cancelDownload(true)
        }
    }

    /**
     * Same flow as the other add methods, keyed by the torrent source.
     */
    fun addTorrentDownload(torrentFileInfo: TorrentDownloadInfo): Boolean {
        val downInfo = DownloadInfo(torrentFileInfo.source ?: "", torrentFileInfo.thirdId)
            .setTorrentType(torrentFileInfo)
        val existInfo = DownloadInfoStore.findByUrlOrThirdId(downInfo.url, downInfo.thirdId)
        val isRecordSuccess = if (existInfo != null) {
            // When an existing record is matched by a non-blank thirdId but its URL differs, the
            // stored URL is replaced with the new source before resuming.
            if (existInfo.thirdId != null && !existInfo.thirdId.isNullOrBlank() && existInfo.url != downInfo.url) {
                existInfo.url = downInfo.url
                DownloadInfoStore.update(existInfo)
            }
            resumeDownloadIfPossible(existInfo)
            true
        } else {
            downInfo.status = if (canDownloadNow()) 0 else 1
            DownloadInfoStore.save(downInfo).also { saved ->
                if (saved) {
                    downInfo.startDownload()
                }
            }
        }
        return isRecordSuccess
    }

    /**
     * Called from both listeners with byte deltas, and any exception is printed and swallowed.
     */
    fun recordTraffic(bytes: Long) {
        try {
            // In the same isWifi == 4 state where canDownloadNow ignores the Wi-Fi-only setting,
            // bytes are not counted.
            if (NetworkUtil.isWifi == 4) return
            totalTrafficBytes += bytes
            // Example: with lastTrafficReport at 0, a total of 520 MB triggers a warning and moves
            // the mark to 520 MB, so the next warning needs 1,020 MB. The mark moves even when the
            // five-minute throttle suppresses the warning.
            if (totalTrafficBytes - lastTrafficReport >= trafficThresholdBytes) {
                showTrafficWarningIfDue()
                lastTrafficReport = totalTrafficBytes
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns null until the first progress or restore for that key has been stored.
     */
    fun getDownloadProgress(url: String, thirdId: String?): Array<Long>? {
        return downloadProgressMap.get(DownloadInfo.getPriorUniqueKey(url, thirdId))
    }

    fun getDownloadInfo(url: String, thirdId: String?): DownloadInfo? {
        return DownloadInfoStore.findByUrlOrThirdId(url, thirdId)
    }

    fun findDownload(url: String): DownloadInfo? = DownloadInfoStore.findByUrl(url)

    fun resumeDownload(downInfo: DownloadInfo) = resumeDownloadIfPossible(downInfo)

    fun startDownload(firstObj: Any, secondObj: Any?): Boolean = handleDownloadRequest(firstObj, secondObj)

    /**
     * The filter turns a null emission into false, so the engine is started only on an explicit
     * true.
     */
    fun observeEngineStart() {
        disposables.add(
            torrentEngine.observeNeedStartEngine().subscribeOn(Schedulers.io())
                .filter { NumberUtils.orFalse(it) }
                .subscribe { torrentEngine.doStart() }
        )

        // Runs after the subscription is registered, so a start request raised while downloads are
        // being restored is not missed.
        restoreDownloads()
        updateDownloadService()
    }

    /**
     * A status-2 record whose file no longer exists on disk reports false.
     */
    fun isDownloadComplete(url: String, thirdId: String?): Boolean {
        val downloadInfo = getDownloadInfo(url, thirdId)
        return if (downloadInfo != null && downloadInfo.status == 2)  {
            File(downloadInfo.filePath).exists()
        } else false
    }

    /**
     * Returns false when no account is signed in, the URL is blank, the VIP check blocks an
     * episode, or the object type is not handled. Returns true for any existing record.
     */
    fun handleDownloadRequest(firstObj: Any, secondObj: Any?, downingLaunchActivity:Boolean = false): Boolean {

        if (AccountManager.getAccount() == null) {
            showLoginIfNeeded()
            return false
        }

        val activity = AppActivityTracker.getTopActivity()

        val downloadUrl: String? = when (firstObj) {
            is VideoUrlInfo -> firstObj.videoUrl
            is MediaEpisode -> firstObj.mediaUrl
            is TorrentDownloadInfo -> firstObj.source
            else -> null
        }

        // Torrent requests get no thirdId here, so they are looked up by URL alone.
        val thirdId: String? = when (firstObj) {
            is VideoUrlInfo -> firstObj.thirdId
            is MediaEpisode -> firstObj.thirdId
            else -> null
        }

        if (downloadUrl == null || downloadUrl.isNullOrBlank()) return false

        val downInfo = getDownloadInfo(downloadUrl, thirdId)

        if (downInfo != null) {
            // Only paused (1) or failed (3) records are resumed. Downloading or finished records
            // just optionally open the manager screen.
            if (downInfo.status == 1 || downInfo.status == 3) {
                if(downInfo.thirdId != null && !downInfo.thirdId.isNullOrBlank() && downInfo.url != downloadUrl ){
                    downInfo.url = downloadUrl
                    DownloadInfoStore.update(downInfo)
                }
                resumeDownloadIfPossible(downInfo)
            }else if (downingLaunchActivity) {
                AppIntents.openActivity(AppContextHolder.instance.appContext, DownloadManagerActivity::class.java)
            }
            return true
        } else {
            // 未开始下载，开始下载

            var isSuccess =  false
            // tryUseFunction(9) is evaluated first for every new request, whatever the object
            // type. Only a MediaEpisode is blocked by it, and it then returns false after showing
            // the dialog.
            if(!VipFuncManager.tryUseFunction(9) && firstObj is MediaEpisode){
                activity?.let {
                    DownloadVipDialogs.showVipFunctionDialog(it, 9)
                }
            } else if (firstObj is VideoUrlInfo) {
                isSuccess = addVideoUrlDownload(firstObj)
            } else if (firstObj is MediaEpisode && secondObj != null && secondObj is KannMediaInfo) {
                isSuccess = addKankanEpisodeDownload(secondObj, firstObj)
            } else if (firstObj is TorrentDownloadInfo) {
                isSuccess = addTorrentDownload(firstObj)
            }

            return isSuccess
        }
    }

    /**
     * When downloading is not allowed, each status-0 record is moved to paused and persisted, and
     * every torrent in the engine is paused as well.
     */
    fun restoreDownloads() {
        if(canDownloadNow()){
            for (downInfo in DownloadInfoStore.findByStatus(0)) {
                startDownloadTask(downInfo)
            }
        }else{
            for (downInfo in DownloadInfoStore.findByStatus(0)) {
                pauseDownload(downInfo)
            }
            TorrentEngine.getInstance(AppContextHolder.instance.appContext).pauseAll()
        }

    }

    /**
     * Does nothing when downloading is not allowed or the status is 0 or 2.
     */
    fun resumeDownloadIfPossible(downInfo: DownloadInfo) {
        if (canDownloadNow()) {
            if (downInfo.status == 1 || downInfo.status == 3) {
                // The in-memory status becomes 0 before the write, and the task starts only if
                // updateStatus reports success.
                downInfo.status = 0
                val success =  DownloadInfoStore.updateStatus(downInfo.url,downInfo.thirdId, downInfo.status)
                if(success){
                    startDownloadTask(downInfo)
                }
            }
        }
    }

    private fun startDownloadTask(downInfo: DownloadInfo) {
        downInfo.startDownload()
        val progress = downInfo.downloadProgress
        // Only a record with a known total (progress[0] > 0) seeds the map and posts an event, so
        // the list can show the saved progress before the first callback. A record that never
        // connected is skipped.
        if(progress[0] > 0){
            downloadProgressMap[downInfo.priorUniqueKey] = progress
            EventBusHelper.postEvent(EventDownloadInfoProgress(downInfo.url, downInfo.thirdId, progress))
        }
    }

    /**
     * Only status 0 is paused. The task is cancelled with false only after status 1 has been
     * saved, so the record and the task agree.
     */
    fun pauseDownload(downInfo: DownloadInfo) {
        if (downInfo.status == 0) {
            downInfo.status = 1
            val success =  DownloadInfoStore.updateStatus(downInfo.url, downInfo.thirdId, downInfo.status)
            if(success){
                downInfo.cancelDownload(false)
            }
        }
    }

    fun canDownloadNow(): Boolean {
        if (NetworkUtil.isWifi == 4) {
            return true
        }
        return !AppSettings.instance.isDownloadOnlyWifi
    }

    /**
     * Traffic state shared by recordTraffic and showTrafficWarningIfDue. It lives in memory only
     * and starts at zero on each process start.
     */
    private var totalTrafficBytes = 0L
    private var lastTrafficReport = 0L
    private var lastToastTime = 0L

    private fun showTrafficWarningIfDue() {
        val now = System.currentTimeMillis()
        // 5 * 60 * 1000 = 300,000 ms, so at most one warning per five minutes. The timestamp is
        // set before showing, so a failed dialog still counts.
        if (now - lastToastTime < 5 * 60 * 1000) return
        lastToastTime = now
        ToastHelper.getInstance().showToast(1500)
        val activity = AppActivityTracker.getTopActivity()
        // The dialog needs an Activity that is not finishing, and it is posted to that Activity's
        // UI thread because callers run on download callback threads.
        if (activity != null && !activity.isFinishing) {
            activity.runOnUiThread {
                showTrafficWarningDialog(activity)
            }
        }
    }

    private fun showTrafficWarningDialog(act: Activity) {
        try {
            // The message shows the cumulative total through Commons IO, for example 524,288,000
            // bytes as "500 MB". Exceptions while building or showing the dialog are ignored.
            val builder = MaterialAlertDialogBuilder(act)
                .setTitle("流量下载提醒")
                .setMessage(
                    "您有下载任务正在使用流量下载\n" +
                            "累计下载已超过" + FileUtils.byteCountToDisplaySize(totalTrafficBytes)
                )
                .setPositiveButton("去管理") { di: DialogInterface, i: Int ->
                    AppIntents.openActivity(act, DownloadManagerActivity::class.java)
                    di.dismiss()
                }
                .setNegativeButton("知道了") { di: DialogInterface, i: Int -> di.dismiss() }
            builder.showAutoDismissDialog(3000)
        } catch (e: Exception) {
        }
    }

    private fun showDownloadCompleteNotification(downInfo: DownloadInfo) {
        val title = downInfo.showTitle

        val appContext = AppContextHolder.instance
        val intent = Intent(appContext.getAppContext(), DownloadManagerActivity::class.java)
        // FLAG_IMMUTABLE is set because recent Android versions require an explicit mutability
        // flag. Tapping the notification opens DownloadManagerActivity.
        val pendingIntent = PendingIntent.getActivity(
            appContext.getAppContext(), 0, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationHelper.buildNotificationBuilder(
            "ChannalDownloadInfo",
            "“" + title + "” 下载完成",
            "“" + title + "”",
            "下载完成",
            pendingIntent,
            true,
            System.currentTimeMillis(),
            1,
            1
        ).setOngoing(false).setSilent(false)
            .build()
        // Every completion uses id 3 and request code 0 for this notification.
        NotificationHelper.showNotification(3, notification)

        val act = AppActivityTracker.getTopActivity()
        if (act != null) {
            Toast.makeText(act, "“" + title + "” 下载完成", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The store query runs on a background thread: the service is started while any record has
     * status 0 and stopped otherwise.
     */
    fun updateDownloadService() {

        doAsync {
            val downList = DownloadInfoStore.findByStatus(0)
            if(downList != null && downList.isNotEmpty()) {
                DownloadService.startService()
            }else {
                DownloadService.stopService2()
            }
        }
    }


    /**
     * Maps engine callbacks to store updates. Each torrent id is turned into a thirdId and then a
     * URL through getUrlByThirdId; an unknown URL is passed as "", so the thirdId alone identifies
     * the record.
     */
    private class DownloadEngineListener : TorrentEngineListener() {
        private var lastSessionDownload = 0L
        override fun onNatError(errorMsg: String) {
            super.onNatError(errorMsg)
            AppLogger.instance.error("TorrentDown onNatError " + errorMsg)
        }

        override fun onTorrentAdded(id: String) {
            super.onTorrentAdded(id)
            AppLogger.instance.debug("TorrentDown onTorrentAdded  " + id)
        }

        override fun onTorrentRemoved(id: String) {
            super.onTorrentRemoved(id)
            AppLogger.instance.error("TorrentDown onTorrentRemoved  " + id)
        }

        override fun onTorrentPaused(id: String) {
            super.onTorrentPaused(id)
            AppLogger.instance.error("TorrentDown onTorrentPaused  " + id)

            val thirdId = TorrentDownloadInfo.getThirdId(id)
            val url = getUrlByThirdId(thirdId)
            DownloadInfoStore.updateStatus(url ?: "", thirdId, 1)
        }

        override fun onTorrentResumed(id: String) {
            super.onTorrentResumed(id)
            AppLogger.instance.error("TorrentDown onTorrentResumed  " + id)
            val thirdId = TorrentDownloadInfo.getThirdId(id)
            val url= getUrlByThirdId(thirdId)
            DownloadInfoStore.updateStatus(url ?: "", thirdId, 0)
        }

        override fun onTorrentFinished(id: String) {
            super.onTorrentFinished(id)
            AppLogger.instance.error("TorrentDown onTorrentFinished  " + id)
            // The store is marked complete (2) only when the engine confirms the torrent is
            // finished.
            if (torrentEngine.getTorrentDownload(id).isFinished) {

                val thirdId = TorrentDownloadInfo.getThirdId(id)
                val url= getUrlByThirdId(thirdId)
                DownloadInfoStore.updateStatus(url ?: "", thirdId, 2)

                // The second lookup is normally served from thirdIdToUrl, filled by the lookup
                // just above.
                val url2= getUrlByThirdId(thirdId)
                val downInfo = DownloadInfoStore.findByUrlOrThirdId(url2 ?: "", thirdId)
                if (downInfo != null) {
                    showDownloadCompleteNotification(downInfo)
                }
            }
        }

        /**
         * A torrent error sets status 3 but does not go through the HTTP retry counting.
         */
        override fun onTorrentError(id: String, e: Exception?) {
            super.onTorrentError(id, e)
            AppLogger.instance.error("TorrentDown onTorrentError  " + id + "  " + e)

            val thirdId = TorrentDownloadInfo.getThirdId(id)
            val url= getUrlByThirdId(thirdId)
            DownloadInfoStore.updateStatus(url ?: "", thirdId, 3)
        }


        //正在下载的列表
        override fun onSessionStats(stats: SessionStats) {
            super.onSessionStats(stats)
            // Traffic is counted only in steps of at least 32 bytes. The first sample only sets
            // the baseline: with samples 1000 then 5000, nothing is recorded for the first and
            // 4000 bytes for the second.
            if(stats.totalDownload - lastSessionDownload >= 32) {
                if (lastSessionDownload > 0) {
                    recordTraffic(stats.totalDownload - lastSessionDownload)
                }
                lastSessionDownload = stats.totalDownload
                AppLogger.instance.debug("TorrentDown onSessionStats  " + stats)
            }
            val torrentInfoList: Collection<TorrentInfo> = torrentEngine.makeInfoListSync()

            for (torrentInfo in torrentInfoList) {
                val progress = arrayOf<Long>(0, 0, 0)
                val torrentId = torrentInfo.torrentId
                val thirdId = TorrentDownloadInfo.getThirdId(torrentId)

                // A thirdId with no entry in downloadProgressMap is treated as a first sighting in
                // this process, which triggers the one-time total-length write below.
                val oldProgress = downloadProgressMap[thirdId]
                progress[0] = torrentInfo.totalBytes
                progress[1] = torrentInfo.receivedBytes
                progress[2] = torrentInfo.downloadSpeed


                if (oldProgress == null) {
                    // An empty URL is passed, so the record is identified by thirdId alone. Written
                    // here, not on another thread, for the reason given in DownloadTaskListener.connected.
                    DownloadInfoStore.updateTotalLength("", thirdId, torrentInfo.totalBytes)
                }

                publishProgress(thirdId, progress)
            }
        }

        override fun onSessionError(errorMsg: String) {
            super.onSessionError(errorMsg)
            AppLogger.instance.error("TorrentDown onSessionError " + errorMsg)

        }

        override fun onSessionStarted() {
            super.onSessionStarted()
            AppLogger.instance.error("TorrentDown onSessionStarted")
        }

        override fun onSessionStopped() {
            super.onSessionStopped()
            AppLogger.instance.error("TorrentDown onSessionStopped")
        }

        override fun onRestoreSessionError(id: String) {
            super.onRestoreSessionError(id)
            AppLogger.instance.error("TorrentDown onRestoreSessionError " + id)
        }

        override fun onMagnetLoaded(hash: String, bencode: ByteArray?) {
            super.onMagnetLoaded(hash, bencode)
            AppLogger.instance.error("TorrentDown onMagnetLoaded  hash = " + hash)
        }

        override fun onTorrentLoaded(id: String) {
            super.onTorrentLoaded(id)
            AppLogger.instance.debug("TorrentDown onTorrentLoaded  " + id)
        }

        override fun onTorrentStateChanged(id: String, prevState: TorrentStateCode, curState: TorrentStateCode) {
            super.onTorrentStateChanged(id, prevState, curState)
            AppLogger.instance.debug("TorrentDown onTorrentStateChanged  " + id + "  " + prevState + "  " + curState)
        }

        companion object {
            /**
             * Stores the progress under the thirdId and posts it with the URL resolved through the
             * cache, or "" when none is found.
             */
            private fun publishProgress(id: String, progress: Array<Long>) {
                downloadProgressMap[id] = progress
                val url = getUrlByThirdId(id)
                EventBusHelper.postEvent(EventDownloadInfoProgress(url ?: "", id, progress))
            }
        }
    }




    /**
     * One instance per HTTP task. It carries the key used for store updates and the record whose
     * fileName and filePath decide the final file name.
     */
    class DownloadTaskListener(val downloadUrl:String, val thirdId: String?, private val downloadInfo: DownloadInfo) : DownloadListener3() {

        override fun warn(task: DownloadTask) {
            log("OkDown  warn  " + task.url)
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            log("OkDown  retry  cause=" + cause + "  " + task.url)
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            log("OkDown  connected  blockCount=" + blockCount + "  currentOffset=" + currentOffset + "  totalLength=" + totalLength + "  " + task.url)
            // On the callback thread, as completed and error are: updateTotalLength writes the whole
            // record, so a write from another thread could put back the status read before them.
            DownloadInfoStore.updateTotalLength(downloadUrl,thirdId, totalLength)
        }

        /**
         * Posts [totalLength, currentOffset] on every callback.
         */
        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {

            AppLogger.instance.warn("OkDown  progress  currentOffset=" + currentOffset + "  totalLength=" + totalLength + "  " + task.url)
            val values = arrayOf<Long>(totalLength, currentOffset)

            DownloadManager.downloadProgressMap[DownloadInfo.getPriorUniqueKey(downloadUrl, thirdId)] = values
            EventBusHelper.postEvent(EventDownloadInfoProgress(downloadUrl, thirdId, values))

            // The first callback only sets the baseline. With offsets 4096 then 8192, only the
            // second adds 4096 bytes of traffic. A resumed task therefore does not count the bytes
            // it already had.
            if(currentOffset - lastOffset >= 32) {
                if (lastOffset > 0) DownloadManager.recordTraffic(currentOffset - lastOffset)
                lastOffset = currentOffset
            }
        }

        /**
         * Status 3 is written first, so the background re-read below can tell whether anything
         * changed it meanwhile.
         */
        override fun error(task: DownloadTask, e: Exception) {
            log("OkDown  error  e=" + e + "  " + task.url)
            DownloadInfoStore.updateStatus(downloadUrl,thirdId, 3)

            if(DownloadManager.isRetryAllowed(downloadUrl,thirdId )) {

                doAsync {
                    val downInfo = DownloadManager.getDownloadInfo(downloadUrl, thirdId)
                    if (downInfo != null) {
                        // A retry happens only if the record still exists and is still 3, so a
                        // download paused or deleted in the meantime is left alone. The count
                        // grows even when resumeDownloadIfPossible declines to restart.
                        if (downInfo.status == 3) {
                            uiThread {
                                DownloadManager.resumeDownloadIfPossible(downInfo!!)
                                DownloadManager.incrementRetryCount(downloadUrl, thirdId)
                            }
                        }
                    }
                }
            }
        }


        override fun started(task: DownloadTask) {
            log("OkDown  started  " + task.url)
        }

        override fun completed(task: DownloadTask) {
            log("OkDown  completed  " + task.url)
            val file  = task.file
            // okdownload may save under a different name, so the file is moved to the record's
            // filePath when the names differ.
            if(file != null && file.exists() && file.name  != downloadInfo.fileName) {
                file.renameTo(File(downloadInfo.filePath))
            }
            // Status 2 is written before the re-read, so the notification is built from the
            // completed record.
            DownloadInfoStore.updateStatus(downloadUrl,thirdId, 2)
            val downInfo = DownloadInfoStore.findByUrlOrThirdId(downloadUrl,thirdId)

            if (downInfo != null) {
                DownloadManager.showDownloadCompleteNotification(downInfo)
            }
        }

        /**
         * Both pauses and cancellations arrive here and set status 1.
         */
        override fun canceled(task: DownloadTask) {
            log("OkDown  canceled  " + task.url)
            DownloadInfoStore.updateStatus(downloadUrl, thirdId, 1)
        }

        override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String?, List<String?>>) {
            super.connectTrialStart(task, requestHeaderFields)
            log("OkDown  connectTrialStart  requestHeader=" + requestHeaderFields + "  " + task.url)
        }

        override fun connectTrialEnd(task: DownloadTask, responseCode: Int, responseHeaderFields: Map<String?, List<String?>>) {
            super.connectTrialEnd(task, responseCode, responseHeaderFields)
            log("OkDown  connectTrialEnd  responseCode=" + responseCode + "  responseHeader=" + responseHeaderFields + "  " + task.url)
        }

        private fun log(info: String) {
            AppLogger.instance.debug(info)
        }

        /**
         * Per-listener baseline for traffic counting, starting at 0 for every new task.
         */
        private var lastOffset = 0L
    }


}
