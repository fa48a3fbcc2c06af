/*
 * Queues video files and converts them one at a time to MP4 with FFmpeg. addToQueue validates a
 * path and adds it to pendingFiles. startNextTask takes the oldest entry whenever nothing is
 * running, picks an unused output name and calls startTranscode. startTranscode probes the audio
 * codec, builds the command and listens for progress, cancel, failure and success. handleSuccess
 * and handleFailure reset the current* fields, start the next file, post EventBus events and show
 * a dialog. The running file stays in pendingFiles until it finishes.
 */
package com.jallarix.kankan.logic

import android.net.Uri
import app.database.LinkedSubTitleStore
import app.http.callback.findMediaSubtitle
import app.media.MediaUrlChecker
import app.media.VideoSubtitleResolver
import app.media2.FFmpegListener
import app.media2.FFmpegUtil
import app.translation.showStyledDialog
import app.utils2.AppActivityTracker
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import cache.SrtxCache
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.SessionState
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.kankan.model.EventVideoTranscodeFailed
import com.jallarix.kankan.model.EventVideoTranscodeProgress
import com.jallarix.kankan.model.EventVideoTranscodeStart
import com.jallarix.kankan.model.EventVideoTranscodeSuccess
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.service.VideoTranscodeService
import com.jallarix.kankan.ui.activity.PlayerActivity
import java.io.File
import org.jetbrains.anko.doAsync
import app.toast.view.ToastFactory as ToastUtils

/**
 * 这是一个全局单例，它负责管理所有视频转码任务（文件维度）。
 *
这个类需要做什么
管理视频转码任务的状态列表，保证只有一个在转码
具备下列方法：
1、添加文件到转码列表
2、判断某个文件是否正在转码
3、取消某个文件的转码
4、移除某个文件的转码（转码完成或取消转码）

 */
object VideoTranscodeManager {
    /**
     * 当前的文件
     */
    private var currentFilePath: String? = null
    /**
     * 当前的转码的输出文件路径
     */
    private var currentMp4Path: String? = null
    /**
     * 当前的转码的回话ID
     */
    private var currentSessionId: Long? = null

    /**
     * 待处理的转码文件
     */
    val pendingFiles = LinkedHashSet<String>()
    /**
     * 当前的文件的进度
     */
    private var currentProgress: Float = 0f

    /**
     * 添加到转码队列
     */
    fun addToQueue(filePath: String): Boolean {
        //队列中最多容纳3个任务
        if (pendingFiles.size >= 3) {
            // The running file counts toward this cap, so there is at most one running file and
            // two waiting. The toast is skipped when no activity is on top, but false is still
            // returned.
            AppActivityTracker.getTopActivity()?.let {
                ToastUtils.showLong(it, "\u5df2\u7ecf\u67093\u4e2a\u89c6\u9891\u5728\u8f6c\u7801\u4e2d\uff0c\u8bf7\u7b49\u5f85\u5df2\u6709\u7684\u4efb\u52a1\u6267\u884c\u5b8c\u6210\u518d\u6dfb\u52a0\u65b0\u4efb\u52a1").show()
            }
            return false
        }
        //判断是否为视频文件
        val isNotVideo = MediaUrlChecker.findStreamPrefix(filePath).orEmpty().isBlank()
        // A path counts as video only when findStreamPrefix gives a non-blank result. A null
        // result becomes empty through orEmpty and is rejected.
        if (isNotVideo) {
            AppActivityTracker.getTopActivity()?.let {
                ToastUtils.showLong(it, "\u975e\u89c6\u9891\u6587\u4ef6\uff0c\u65e0\u6cd5\u8f6c\u7801").show()
            }
            return false
        } else {
            //判断是否存在列表,不存在就添加
            if (!pendingFiles.contains(filePath)) {
                // A path already queued or running is not added twice and still returns true, so a
                // repeated request neither duplicates nor restarts the job.
                pendingFiles.add(filePath)
                //启动下一项
                startNextTask()
                //触发一下通知
                VideoTranscodeService.startService()
            }
            return true
        }
    }

    /**
     * 启动下一项
     */
    private fun startNextTask() {
        // Does nothing while a file is running. handleSuccess and handleFailure call it again
        // after clearing currentFilePath, and the LinkedHashSet's insertion order makes the oldest
        // waiting path start next.
        if (currentFilePath.isNullOrBlank() && pendingFiles.isNotEmpty()) {
            currentFilePath = pendingFiles.firstOrNull()
            currentMp4Path = buildOutputPath(currentFilePath!!)
            currentProgress = 0f
            startTranscode(currentFilePath!!, currentMp4Path!!)
        }
    }

    /**
     * 生成一个不与已有文件重名的输出路径
     */
    private fun buildOutputPath(filePath: String): String {

        val originalName = File(filePath).name // 获取原文件名（如 "test.mp4"）
        val baseName = FileUtils2.stripExtension(originalName)

        val parentDir = File(filePath).parentFile.absolutePath
        // For base name "clip" in /videos, the first choice is /videos/clip_t.mp4. Next come
        // clip(1)_t.mp4 through clip(999)_t.mp4, and only then a name built from the current time
        // in milliseconds. The output always sits beside the source.
        val initialOut = File(parentDir, "${baseName}_t.mp4")
        if (!initialOut.exists()) {
            return initialOut.absolutePath
        }
        for (i in 1..999) {
            val next = File(parentDir, "${baseName}($i)_t.mp4")
            if (!next.exists()) {
                return next.absolutePath
            }
        }
        val next = File(parentDir, "${baseName}(${System.currentTimeMillis()})_t.mp4")
        return next.absolutePath
    }


    /**
     * 状态枚举
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TaskStatus {
        /**
         * Status values are plain Int constants, and the annotation marks TaskInfo.status as
         * taking them.
         */
        companion object {
            const val Waiting = 0  // 等待
            const val Transing = 1   // 转换中
        }
    }

    /**
     * 用于表示一个视频转码任务的数据类。
     *
     * @property videoPath 待转码视频的文件路径，是任务的唯一标识。
     * @property status    当前任务的状态（0=等待, 1=转换中），已使用 @TaskStatus 注解进行标记。
     * @property progress  当前任务的转换进度，范围是 0.0 到 100.0。
     */
    data class TaskInfo(
        val videoPath: String,
        @TaskStatus
        val status: Int,
        val progress: Float
    )

    /**
     * 获取指定文件路径的转码任务信息。
     * 此方法是一个查询方法，它会告诉调用者该文件是否在队列中，以及其当前状态。
     *
     * @param filePath 要查询的文件路径。
     * @return 如果任务存在于队列（无论是等待还是正在转换），则返回对应的 TaskInfo 对象；如果任务不存在，则返回 null。
     */
    fun getTaskInfo(filePath: String): TaskInfo? {
        return when (filePath) {
            // The running file is also in pendingFiles, so this branch must come first to report
            // it as Transing. A null currentFilePath never equals a String, so when idle every
            // path falls through to the pending check.
            currentFilePath -> {
                // 如果查询的路径是当前正在处理的任务，则返回其实时进度和“转换中”状态。
                TaskInfo(
                    videoPath = filePath,
                    status = TaskStatus.Transing,
                    progress = currentProgress
                )
            }

            else -> {
                // 如果查询的路径存在于待处理列表中，说明它正在等待。
                if (pendingFiles.contains(filePath)) {
                    TaskInfo(
                        videoPath = filePath,
                        status = TaskStatus.Waiting,
                        progress = 0f // 等待中的任务进度为0
                    )
                } else {
                    // 任务不在任何列表中，说明与该路径相关的任务不存在或已完成/取消。
                    null
                }
            }
        }
    }


    /**
     * 获取当前正在执行的转码任务的完整信息。
     * 此方法是一个快照方法，用于告诉调用者“现在正在做什么”。
     * 它与 getTaskInfo(filePath) 不同，后者是针对一个特定的文件路径进行查询。
     *
     * @return 如果当前有任何文件正在转码，则返回代表该任务的 TaskInfo 对象（状态固定为“转换中”，并包含实时进度）。如果队列是空闲的，则返回 null。
     */
    fun getCurrentTaskInfo(): TaskInfo? {
        //只有 currentFilePath 不为 null 且不为空白时，才进行判断
        if (!currentFilePath.isNullOrBlank()) {
            return TaskInfo(
                videoPath = currentFilePath!!,
                status = TaskStatus.Transing,
                progress = currentProgress
            )
        }
        return null
    }

    /**
     * 判断是否是当前转码的输出文件
     */
    fun isCurrentTask(filePath: String): Boolean {
        // Compares against the output path, not the source.
        return filePath == currentMp4Path
    }

    /**
     * 取消指定文件的转码
     */
    fun cancelTranscode(filePath: String) {
        // For the running file only the FFmpeg session is cancelled. Cleanup, the failure event
        // and the next start happen later, through onCancel and handleFailure. With no stored
        // session id, nothing happens.
        if (filePath == currentFilePath) {
            currentSessionId?.let {
                FFmpegUtil.cancelSession(it)
            }
        } else {
            // A waiting file is dropped at once and a failure event is posted, even if the path
            // was not queued.
            pendingFiles.remove(filePath)
            EventBusHelper.postEvent(EventVideoTranscodeFailed(filePath, "task canceled"))
        }
    }

    /**
     * 判断是否有正在转码或等待的任务
     */
    fun hasPendingTasks(): Boolean = pendingFiles.isNotEmpty()

    /**
     * 转码失败：移除文件
     */
    private fun handleFailure(filePath: String, error: String) {
        // ✅ 移除当前失败文件
        pendingFiles.remove(filePath)

        // ✅ 清空当前处理状态
        currentFilePath = null
        currentProgress = 0f
        //✅ 删除当前输出文件
        if (!currentMp4Path.isNullOrBlank() && File(currentMp4Path).exists()) {
            // Deletes the partially written output of the failed run.
            File(currentMp4Path).delete()
        }
        currentMp4Path = null
        currentSessionId = null
        // currentFilePath must already be null here, because startNextTask checks it. The failure
        // event is posted after the next job has started.
        startNextTask()
        EventBusHelper.postEvent(EventVideoTranscodeFailed(filePath, error))
        //弹出提示

        AppActivityTracker.getTopActivity()?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle("\u8f6c\u7801\u5931\u8d25")
                .setMessage("\u89c6\u9891\u201c${File(filePath).name}\u201d\u8f6c\u7801\u5931\u8d25:$error")
                .setPositiveButton("\u77e5\u9053\u4e86") { di, i -> di.dismiss() }
                .showStyledDialog()
        }

    }

    /**
     * 更新进度
     */
    private fun updateProgress(filePath: String, progress: Float) {
        currentProgress = progress
        // The value comes from onProgress, between 0.1 and 99.9 in steps of 0.1.
        EventBusHelper.postEvent(EventVideoTranscodeProgress(filePath, progress))
    }

    /**
     * 转码完成：移除文件并删除原文件
     */
    private fun handleSuccess(filePath: String, mp4Path: String) {
        pendingFiles.remove(filePath)
        currentFilePath = null
        currentProgress = 0f
        //✅ 删除当前原文件
        if (!currentMp4Path.isNullOrBlank() && File(currentMp4Path).length() > 0) {
            // The source is deleted only when the output has non-zero length; File.length is 0 for
            // a missing file. This check must run before currentMp4Path is cleared and before
            // startNextTask sets it to the next job's output.
            File(filePath).delete()
        }
        currentMp4Path = null
        currentSessionId = null
        startNextTask()
        //转码后需要将所有的原文件位置替换为新的路径
        SrtxCache.replaceVideoPath(filePath, mp4Path)
        // Like SrtxCache above, stored links to the old source path are moved to the new MP4.
        LinkedSubTitleStore.replaceVideoUri(filePath, mp4Path)
        EventBusHelper.postEvent(EventVideoTranscodeSuccess(filePath, mp4Path))
        //弹出提示
        AppActivityTracker.getTopActivity()?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle("\u8f6c\u7801\u6210\u529f")
                .setMessage("\u89c6\u9891\u201c${File(filePath).name}\u201d\u5df2\u6210\u529f\u8f6c\u7801\u4e3a:\u201c${File(mp4Path).name}\u201d\uff0c\u662f\u5426\u7acb\u5373\u64ad\u653e\uff1f")
                .setPositiveButton("\u786e\u5b9a") { di, i ->
                    val linkedSubTitles = findMediaSubtitle(mp4Path)
                    // Looks up subtitles linked to the new MP4 and opens it in the player.
                    PlayerActivity.playLocalVideo(VideoLocalFileInfo(mp4Path, linkedSubTitles))
                    di.dismiss()
                }
                .setNegativeButton("\u53d6\u6d88") { di, i ->
                    di.dismiss()
                }
                .showStyledDialog()
        }
    }

    /**
     * 开始转码
     */
    private fun startTranscode(filePath: String, mp4Path: String) {
        var durationMs: Int? = null
        var durationLoadBusy = false
        // The probe runs synchronously before FFmpeg starts. If it does not reach COMPLETED there
        // are no streams, so audioCodec becomes null.
        val mediaInfoSession = FFprobeKit.getMediaInformation(filePath)
        // 取最后一个音频流的编码
        val audioCodec = if (mediaInfoSession.state == SessionState.COMPLETED) {
            mediaInfoSession.mediaInformation?.streams
        } else {
            null
        }?.lastOrNull { streamInfo ->
            "audio" == streamInfo.getStringProperty("codec_type")
        }?.getStringProperty("codec_name")
        // Only the last audio stream is checked. Audio is copied if its codec name starts with
        // "aac"; otherwise it is re-encoded to AAC, including when there is no audio stream or the
        // probe failed. Video is always re-encoded with libx264.
        val supportedByMp4 = audioCodec.orEmpty().startsWith("aac")
        val audioArgs = if (supportedByMp4) {
            "copy"
        } else {
            "aac"
        }
        EventBusHelper.postEvent(EventVideoTranscodeStart(filePath))
        // With -r 20, -g 5 and -keyint_min 5 give a keyframe every 5 frames, i.e. every quarter
        // second. -sc_threshold 0 turns off extra keyframes at scene cuts.
        val args =
            "-threads 16 -y -i ${quoteArgument(filePath)} -strict -2 -acodec ${audioArgs} " +
                    "-vcodec libx264 -b:v 1200k -r 20 -preset superfast -crf 26 -keyint_min 5 -g 5 -sc_threshold 0" +
                    " ${quoteArgument(mp4Path)}"
        val callback = object : FFmpegListener {
            private var lastPercent = 0
            override fun onProgress(curTime: Int, duration: Int) {
                //当前得到的时长等于0
                if (duration == 0) {
                    //异步读取视频时长
                    if (durationMs == null && !durationLoadBusy) {
                        // When FFmpeg reports no duration, one background load starts.
                        // durationLoadBusy prevents overlapping loads, and a non-null durationMs
                        // prevents later ones. That includes the 0 stored on error, after which
                        // progress is never posted.
                        durationLoadBusy = true
                        this@VideoTranscodeManager.doAsync {
                            try {
                                val videoPath = Uri.parse(filePath)
                                // The result of lookupIndex is used as the total, compared
                                // directly with curTime.
                                val loadedDuration = VideoSubtitleResolver.lookupIndex(videoPath)
                                durationMs = loadedDuration
                            } catch (e: Exception) {
                                e.printStackTrace()
                                durationMs = 0
                            }
                            durationLoadBusy = false
                        }
                    }
                }
                val effectiveTotal =
                    if (duration > 0) duration else (durationMs?.toLong() ?: 0L).toInt()
                // Example: curTime 45000 with a total of 120000 gives 375 per mille, i.e. 37.5.
                // Nothing is posted when the total is zero or curTime is 0 or at or past the end.
                if (curTime in 1..<effectiveTotal) {
                    // The multiplication is done in Long, so large curTime values cannot overflow
                    // Int before the division.
                    val percent = ((curTime * 1000L) / effectiveTotal).toInt()  // 0..1000
                    val progressFloat = percent / 10f
                    // Progress is posted only when the per-mille value changes, which limits how
                    // many events are sent.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        updateProgress(filePath, progressFloat)
                    }
                }
            }

            override fun onCancel() {
                // Cancellation reuses handleFailure, so the partial output is deleted and a
                // failure event is posted.
                handleFailure(filePath, "task canceled")
            }

            override fun onFail(errorInfo: String) {
                handleFailure(filePath, errorInfo)
            }

            override fun onSuccess() {
                handleSuccess(filePath, mp4Path)
            }
        }
        val executeCommand = FFmpegUtil.executeCommand(
            command = args, listener = callback
        )

        // If executeCommand returns null, no session id is kept and cancelTranscode cannot stop
        // the running file.
        currentSessionId = executeCommand?.sessionId
    }

    /**
     * 将路径包装为命令行中的单个参数（引号内的引号通过切换引号类型保留）
     */
    private fun quoteArgument(value: String): String {
        // Trailing backslashes are placed after the closing quote so they cannot escape it.
        // Example: dir\ becomes 'dir'\ .
        val body = value.trimEnd('\\')
        val trailing = value.substring(body.length)
        val sb = StringBuilder()
        var quote = '\''
        sb.append(quote)
        body.forEachIndexed { i, c ->
            if (c == quote && (i == 0 || body[i - 1] != '\\')) {
                quote = if (quote == '\'') '"' else '\''
                sb.append(c).append(quote)
            }
            sb.append(c)
        }
        // Closes with whichever quote kind is open after the last switch.
        sb.append(quote).append(trailing)
        return sb.toString()
    }
}
