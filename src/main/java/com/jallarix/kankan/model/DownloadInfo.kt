/*
 * Stores one download as an ObjectBox record and drives it for three kinds of source: type 1 is a
 * media episode, type 2 is a video URL and type 3 is a torrent. The chained setters fill in the
 * type, title, folder, file name and typeInfo JSON before the record is used. startDownload,
 * cancelDownload and downloadProgress all branch on type. Type 3 goes to the shared TorrentEngine
 * by sha1hash, and every other type goes through an OkDownload DownloadTask built from the url,
 * folder, file name with a ".downloading" suffix and the stored headers. The status field decides
 * whether startDownload acts at all.
 */
package com.jallarix.kankan.model

import app.config2.StoragePaths
import app.database.DownloadInfoStore
import app.http.callback.DownloadManager
import app.media.JsonUtil
import app.utils2.AppContextHolder
import app.util2.FileUtils.INSTANCE as FileUtils2
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.jallarix.common.model.getDownloadMd5FileName
import com.jallarix.kankan.bt.TorrentDownloadInfo
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique
import java.io.File
import org.proninyaroslav.libretorrent.core.model.TorrentEngine

/**
 * The unique index on url allows only one stored record per url value.
 */
@Entity
class DownloadInfo constructor() {

    /**
     * The allowed status values are not in workflow order: success is 2 and fail is 3.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class DownloadStatus {
        companion object {
            //等待下载或下载中
            const val StatusStart: Int = 0
            //下载暂停
            const val StatusPause: Int = 1
            //下载失败
            const val StatusFail: Int = 3
            //下载完成
            const val StatusSuccess: Int = 2
        }
    }

    /**
     * An id of 0 tells ObjectBox to assign a new id when the record is first put.
     */
    @Id
    var id: Long = 0

    //视频和种子地址
    @Index
    @Unique
    var  url:String = ""

    constructor(url:String, thirdId:String?) : this() {
        this.url = url
        this.thirdId = thirdId
        title = File(url).name
        fileName = getDownloadMd5FileName(url)
    }

    //工作目录,完整路径 = workDirectory + "/" + fileName
    var folderPath:String = StoragePaths.rootDir
    //缓存文件的名称,种子的名字
    var fileName:String = ""
    /**
     * A blank title is allowed here, because showTitle falls back to the url's last segment.
     */
    var title:String = ""

    /**
     * Holds one of the DownloadStatus values, and startDownload does nothing unless it equals
     * StatusStart.
     */
    @DownloadStatus
    var status = 0

    //下载类型:1视频资源下载/2视频地址下载/3bt下载
    var type:Int = 0

    //资源下载:MediaEpisode的json字符串
    //视频下载:VideoUrlInfo的json字符串
    //BT下载:TorrentDownloadInfo的json字符串
    var typeInfo:String?= null

    /**
     * Stays 0 until downloadProgress sees a completed file, then it is filled in and persisted.
     */
    var totalLength:Long = 0

    /**
     * When non-blank, this takes precedence over url in priorUniqueKey, and it lets records with
     * different urls match.
     */
    var thirdId:String?=null
    var imageUrl:String? = null

    /**
     * JSON of the request headers; it is decoded by getHeaderMap and added to every DownloadTask
     * built for this record.
     */
    var headerMapJson: String? = null

    /**
     * Each setter returns this so calls can be chained.
     */
    fun setFileName(fileName:String):DownloadInfo{
        this.fileName = fileName
        return this
    }

    fun setFolderPath(folderPath:String):DownloadInfo{
        this.folderPath = folderPath
        return this
    }

    fun setImageUrl(imageUrl: String):DownloadInfo{
        this.imageUrl = imageUrl
        return this
    }

    fun setStatus(@DownloadStatus status: Int):DownloadInfo{
        this.status = status
        return this
    }

    fun setTitle(title: String):DownloadInfo{
        this.title = title
        return this
    }

    /**
     * 资源下载
     */
    fun setKankanMediaType(media: KannMediaInfo, episode: MediaEpisode):DownloadInfo{
        // For example, the episode at index 2 of a series media gets the title "Name - 3".
        this.type = 1
        typeInfo = JsonUtil.toJson(episode) ?:""
        // A negative index, meaning the episode was not found, or a non-series media leaves just
        // the media title.
        val episodeIndex = media.findEpisodeIndex(episode.id)
        title = if(episodeIndex >= 0 && media.isSeriesMedia()){
            media.getTitle() + " - " + (episodeIndex + 1)
        }else{
            media.getTitle()
        }
        imageUrl = media.coverUrl
        return this
    }

    /**
     * 视频地址下载
     */
    fun setVideoUrlMediaType(media: VideoUrlInfo):DownloadInfo{
        this.type = 2
        typeInfo = JsonUtil.toJson(media) ?:""
        title = media.title ?:""
        setHeaderMap(media.videoRequestHeaders)
        // The folder is replaced only when the info supplies one, and ensureFolder's return value
        // is stored.
        if(!media.fileFolderPath.isNullOrBlank()){
            folderPath = FileUtils2.ensureFolder(media.fileFolderPath ?:"")
        }
        // A non-blank title picks the name from videoFileNameByTitle. Otherwise the extension is
        // appended if it is missing, so "abc" with "mp4" or ".mp4" becomes "abc.mp4".
        if(title.isNotBlank()){
            fileName = media.videoFileNameByTitle
        }else if(media.extension.isNullOrBlank().not() &&
                !fileName.endsWith(media.extension ?:"")){
            fileName += if((media.extension ?:"").startsWith(".")){
                media.extension ?:""
            }else{
                "." + (media.extension ?:"")
            }
        }
        imageUrl = media.coverUrl
        return this
    }


    /**
     * BT下载
     */
    fun setTorrentType(torrentInfo: TorrentDownloadInfo):DownloadInfo{
        // The torrent name serves as both title and fileName, so filePath resolves to that name
        // under dirPath.
        this.type = 3
        typeInfo = JsonUtil.toJson(torrentInfo) ?:""
        title =  torrentInfo.name ?:""
        fileName = torrentInfo.name ?:""
        if(!torrentInfo.dirPath.isNullOrBlank()){
            folderPath = FileUtils2.ensureFolder(torrentInfo.dirPath ?:"")
        }
        return this
    }


    val showTitle:String
        get(){
            return if(title.isBlank()){
                File(url).name
            }else{
                title
            }
        }


    /**
     * Type 3 returns null, so torrent work never reaches OkDownload and is always routed to
     * TorrentEngine.
     */
    fun getDownloadTask():DownloadTask?{
        return if(this.type != 3){
            getDownloadTask(url, folderPath, fileName, getHeaderMap())
        }else{
            null
        }
    }

    /**
     * This is the final path without the ".downloading" suffix that the task's own file carries.
     */
    val filePath:String get(){
        return folderPath +"/" + fileName
    }

    /**
     * The lazy delegate is local, so the JSON is decoded again on every call.
     */
    fun getHeaderMap():Map<String,String>?{
        val headers: Map<String, String>? by lazy {
            JsonUtil.fromJsonMap<String,String>(headerMapJson,String::class.java,String::class.java)
        }
        return headers
    }

    /**
     * Returns a value only for type 2 with non-blank typeInfo; a parse exception is printed and
     * yields null. mediaEpisode and getTorrentDownloadInfo follow the same pattern for types 1 and
     * 3.
     */
    val videoUrlInfo: VideoUrlInfo? get() {
        try {
            if (type != 2 || typeInfo == null) {
                return null
            }
            if (typeInfo!!.isBlank()) {
                return null
            }
            return JsonUtil.fromJson(typeInfo!!, VideoUrlInfo::class.java)
        } catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    val mediaEpisode: MediaEpisode? get() {
        try {
            if (type != 1 || typeInfo == null) {
                return null
            }
            if (typeInfo!!.isBlank()) {
                return null
            }
            return JsonUtil.fromJson(typeInfo!!, MediaEpisode::class.java)
        } catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    fun getTorrentDownloadInfo(): TorrentDownloadInfo? {
        try {
            if (type != 3 || typeInfo == null) {
                return null
            }
            if (typeInfo!!.isBlank()) {
                return null
            }
            return JsonUtil.fromJson(typeInfo!!, TorrentDownloadInfo::class.java)
        } catch (e:Exception){
            e.printStackTrace()
        }
        return null;
    }


    //第一个p,总进度，第二个参数当前进度
    val downloadProgress:Array<Long> get(){
        // DownloadManager's value is used first. The fallbacks below cover paused or failed items,
        // and torrents return a third element holding the download speed.
        var downProgress = DownloadManager.instance.getDownloadProgress(url, thirdId)
        if (downProgress == null) {
            // 下载暂停和下载失败的从这获取进度
            if (type == 3) {
                val torrentDownloadInfo = getTorrentDownloadInfo()
                if (torrentDownloadInfo != null) {
                    // If the torrent is not known to the engine, control falls through and returns
                    // [0, 0].
                    val torrentEngine = TorrentEngine.getInstance(AppContextHolder.appContext)
                    val torrentDownload = torrentEngine.getTorrentDownload(torrentDownloadInfo.sha1hash ?:"")
                    if(torrentDownload != null){
                        return arrayOf(torrentDownload.totalWanted,torrentDownload.receivedBytes,torrentDownload.downloadSpeed)
                    }
                }
            } else {
                val downloadTask = getDownloadTask()
                if (downloadTask != null) {
                    // A finished download reports [length, length]. The length is read from the
                    // final file if it exists, else from the task's file, and it is saved only
                    // when above 0, so a zero result is retried on the next call.
                    if (status == DownloadStatus.StatusSuccess || StatusUtil.isCompleted(downloadTask)) {
                        if(totalLength < 1){
                            val finalFile = File(filePath)
                            totalLength = (if (finalFile.exists()) finalFile else downloadTask.file)?.length() ?:0
                            if (totalLength > 0) {
                                DownloadInfoStore.updateTotalLength(url,thirdId,totalLength)
                            }
                        }
                       return arrayOf(totalLength,totalLength)
                    } else {
                        // This local totalLength shadows the field. With no breakpoint info the
                        // result is [0, 0].
                        val currentInfo = StatusUtil.getCurrentInfo(downloadTask)
                        var totalLength:Long = 0
                        var totalOffset: Long = 0
                        if (currentInfo != null) {
                            totalLength = currentInfo.totalLength
                            totalOffset = currentInfo.totalOffset
                        }
                        return arrayOf(totalLength, totalOffset)
                    }
                }
            }
        }
        // Reached when DownloadManager has no progress and no fallback returned.
        return downProgress ?: arrayOf(0,0)
    }


    /**
     * For torrents, deleteFile removes the torrent together with its data, and otherwise the
     * torrent is only paused. HTTP tasks are always cancelled, and deleteFile also clears their
     * saved state and files.
     */
    fun cancelDownload(deleteFile:Boolean) {
        if (type == 3) {
            val torrentDownloadInfo = getTorrentDownloadInfo()
            if (torrentDownloadInfo != null) {
                if (deleteFile) {
                    val torrentEngine = TorrentEngine.getInstance(AppContextHolder.appContext)
                    torrentEngine.deleteTorrents(listOf(torrentDownloadInfo.sha1hash),true);
                } else {
                    val torrentEngine = TorrentEngine.getInstance(AppContextHolder.appContext)
                    torrentEngine.pauseTorrent(torrentDownloadInfo.sha1hash ?:"")
                }
            }
        } else {
            val downloadTask = getDownloadTask()
            if (downloadTask != null) {
                downloadTask.cancel()
                if (deleteFile) {
                    // The breakpoint record is dropped so a restarted task with the same id does
                    // not resume from offsets of a deleted file.
                    OkDownload.with().breakpointStore().remove(downloadTask.id)
                    // Both the suffixed task file and the final file are removed, because either
                    // may exist depending on progress.
                    FileUtils2.deleteFile(downloadTask.file)
                    FileUtils2.deleteFile(File(filePath))
                }
            }
        }
    }


    /**
     * If the status is not StatusStart or DownloadManager refuses, this returns silently and the
     * caller must call it again later.
     */
    fun startDownload() {
        if (status == DownloadStatus.StatusStart) {
            if(!DownloadManager.instance.canDownloadNow()){
                return
            }
            if (type == 3) {
                val torrentDownloadInfo = getTorrentDownloadInfo()
                val addTorrentParam = torrentDownloadInfo?.addTorrentParams
                if (addTorrentParam != null) {
                    val torrentEngine = TorrentEngine.getInstance(AppContextHolder.appContext)
                    // A torrent the engine already holds is resumed rather than added a second
                    // time.
                    val newTorrentDownload = torrentEngine.getTorrentDownload(addTorrentParam.sha1hash)
                    if(newTorrentDownload == null){
                        torrentEngine.addTorrent(addTorrentParam, false)
                    }else{
                        torrentEngine.resumeTorrent(addTorrentParam.sha1hash)
                    }
                }
            } else {
                val downloadTask = getDownloadTask()
                if (downloadTask != null) {
                    // The listener receives url, thirdId and this record, so callbacks can be tied
                    // back to it.
                    downloadTask.enqueue(DownloadManager.DownloadTaskListener(url, thirdId, this))
                }
            }
        }
    }

    /**
     * The same instance returns false. On a match by url or by thirdId, only url, title, imageUrl,
     * status and totalLength are copied, while type, typeInfo, folder, file name and headers stay
     * as they are.
     */
    fun copyCanChangeInfo(downInfo: DownloadInfo):Boolean{
        if(this == downInfo){
            return  false
        }
        if(isResourceMatch(downInfo.url, downInfo.thirdId)){
            url = downInfo.url
            title = downInfo.title
            imageUrl = downInfo.imageUrl
            status = downInfo.status
            totalLength = downInfo.totalLength
            return true
        }
        return false
    }

    val priorUniqueKey:String get(){
        return Companion.getPriorUniqueKey(this@DownloadInfo.url, thirdId)
    }

    fun isResourceMatch(mediaUrl:String,thirdId: String?):Boolean{
        return Companion.isResourceMatch(url, this@DownloadInfo.thirdId, mediaUrl, thirdId)
    }

    /**
     * Passing null clears any stored headers.
     */
    fun setHeaderMap(headerMap: Map<String,String>?){
        if(headerMap != null){
            headerMapJson = JsonUtil.toJson(headerMap)
        }else{
            headerMapJson = null
        }
    }

        companion object {

            /**
             * The file name gets the ".downloading" suffix. Progress callbacks are spaced at least
             * 200 ms apart, and setPassIfAlreadyCompleted(false) makes an already-completed task
             * download again instead of finishing at once.
             */
            fun getDownloadTask(url: String, folderPath:String, fileName:String, headerMap:Map<String,String>?):DownloadTask{
                val builder = DownloadTask.Builder(url, File(folderPath))
                builder.setFilename(fileName + DowningExtension)
                builder.setMinIntervalMillisCallbackProcess(200)
                builder.setPassIfAlreadyCompleted(false)
                if (headerMap != null) {
                    for (entry in headerMap.entries) {
                        builder.addHeader(entry.key,entry.value)
                    }
                }
                return builder.build()
            }


            /**
             * For example, thirdId "abc" gives "abc", while a null or blank thirdId gives the url.
             */
            fun getPriorUniqueKey(url:String,thirdId: String?):String{
                return if(thirdId.isNullOrBlank().not()){
                    thirdId ?:""
                }else{
                    url
                }
            }

            /**
             * Equal urls always match. Different urls match only when both thirdIds are non-blank
             * and equal, so two blank thirdIds never match on their own.
             */
            fun isResourceMatch(mediaUrl1: String,thirdId1: String?,mediaUrl2: String,thirdId2: String?):Boolean{
                return mediaUrl1 == mediaUrl2 ||
                        (thirdId1.isNullOrBlank().not() && thirdId2.isNullOrBlank().not() && thirdId1 == thirdId2)
            }

            /**
             * This suffix is appended to the file name of every DownloadTask built here.
             */
            val  DowningExtension = ".downloading"
        }

}
