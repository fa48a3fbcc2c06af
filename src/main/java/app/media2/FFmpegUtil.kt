/*
 * Runs FFmpeg jobs through FFmpegKit on its background sessions: extracting an audio track from a
 * video file and grabbing a single JPEG frame from a video URI. Each public job builds an argument
 * array, calls its caller's onStart, then runs executeArguments with an inner FFmpegListener. That
 * inner listener turns raw progress and outcomes into AudioDownloadListener or FrameListener
 * calls, and deletes the partial output on failure. FFmpegKit statistics pass through
 * onStatistics, which throttles them, and completion passes through onFFmpegComplete, which picks
 * success, cancel or failure. Listener calls are posted through MainThreadExecutor. Per-job state
 * lives in Ref holders shared by the callback lambdas of that one session.
 */
package app.media2

import android.graphics.BitmapFactory
import android.net.Uri

import app.config2.StoragePaths
import app.media.MediaUrlChecker
import app.media.VideoSubtitleResolver
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.MainThreadExecutor
import app.utils2.TimeUtils

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.Log
import com.arthenica.ffmpegkit.MediaInformationSession
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.SessionState
import com.arthenica.ffmpegkit.Statistics
import com.jallarix.common.util.LogRecorder

import java.io.File
import java.io.FileInputStream
import java.util.Locale

import kotlin.jvm.internal.Ref

import util.NumberUtils

import org.jetbrains.anko.doAsync

object FFmpegUtil {
    /**
     * The cancelled session still finishes through onFFmpegComplete, whose cancel branch reaches
     * the listener's onCancel.
     */
    fun cancelSession(sessionId: Long) {
        FFmpegKit.cancel(sessionId)
    }

    /**
     * 异步获取时长
     */
    private fun probeDurationAsync(
        durationRef: Ref.ObjectRef<Int?>,
        isLoading: Ref.BooleanRef,
        session: MediaInformationSession,
        videoFile: File
    ) {
        // Starts at most one background probe at a time. Once durationRef holds any value,
        // including 0 after an error, it is never probed again.
        if (durationRef.element == null && !isLoading.element) {
            isLoading.element = true
            doAsync {
                try {
                    // FFprobe reports duration in seconds as text, so "12.345" becomes 12345 ms; a
                    // missing or blank value gives 0.
                    val durationText = session.mediaInformation?.duration?.trim()
                    val durationMillis = if (durationText != null && !durationText.isBlank()) {
                        (durationText.toDouble() * 1000).toInt()
                    } else {
                        0
                    }
                    // A zero result falls back to VideoSubtitleResolver.lookupIndex on a Uri of
                    // the file's path.
                    durationRef.element = if (durationMillis == 0) {
                        VideoSubtitleResolver.lookupIndex(Uri.parse(videoFile.absolutePath))
                    } else {
                        durationMillis
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Storing 0 instead of leaving null stops later progress calls from retrying a
                    // probe that throws.
                    durationRef.element = 0
                }
                isLoading.element = false
            }
        }
    }

    /**
     * 异步执行
     */
    fun executeCommand(command: String, listener: FFmpegListener): FFmpegSession? {
        // The throttle clock and session holder are fresh for each call, so throttling is per
        // session.
        val lastCallbackTime = Ref.IntRef()
        val sessionRef = Ref.ObjectRef<FFmpegSession?>()
        val ffmpegSession = FFmpegKit.executeAsync(
            command,
            { session -> onFFmpegComplete(listener, session) },
            { message -> logFFmpegMessage(message) },
            { statistics -> onStatistics(lastCallbackTime, sessionRef, listener, statistics) }
        )
        // The holder is filled only after executeAsync returns, so a statistics callback that
        // arrives earlier sees a null session.
        sessionRef.element = ffmpegSession
        return ffmpegSession
    }

    /**
     * Same as executeCommand, but FFmpegKit gets the arguments already split, so paths with spaces
     * stay single arguments.
     */
    private fun executeArguments(arguments: Array<String>, listener: FFmpegListener): FFmpegSession? {
        val lastCallbackTime = Ref.IntRef()
        val sessionRef = Ref.ObjectRef<FFmpegSession?>()
        val ffmpegSession = FFmpegKit.executeWithArgumentsAsync(
            arguments,
            { session -> onFFmpegComplete(listener, session) },
            { message -> logFFmpegMessage(message) },
            { statistics -> onStatistics(lastCallbackTime, sessionRef, listener, statistics) }
        )
        sessionRef.element = ffmpegSession
        return ffmpegSession
    }


    /**
     * 从视频源中导出音频
     * videoFile:源视频
     */
    internal fun exportAudio(videoFile: File, listener: AudioDownloadListener): FFmpegSession? {
        // If the suffix is missing or blank, the job fails before onStart is called and no session
        // is created.
        val videoFormatIndex = MediaUrlChecker.findStreamPrefix(videoFile.absolutePath) ?: ""
        if (videoFormatIndex.isNullOrBlank()){
            listener.onFail("视频后缀识别失败")
            return null
        }
        // For example, with suffix ".mkv" the name "Movie.MKV" lowercases to "movie.mkv", the
        // suffix is found at index 5, and the base is "Movie".
        val fileName = videoFile.name
        // Cuts the original name at the last occurrence of the suffix within its lowercased form.
        val fileNameBase = fileName.substring(0, fileName.lowercase(Locale.getDefault()).lastIndexOf(videoFormatIndex))
        // The audio is written next to the source video with a .m4a extension.
        val audioFilePath = videoFile.parentFile.absolutePath + "/" + FileUtils2.sanitizeFileName(fileNameBase,"_") + ".m4a"
        // This probe runs synchronously on the calling thread before any FFmpeg work starts, and
        // its session is reused later for the duration fallback.
        val mediaInformation = FFprobeKit.getMediaInformation(videoFile.absolutePath)
        var audioCode: String? = null
        if (mediaInformation.state == SessionState.COMPLETED){
            val streams = mediaInformation.mediaInformation?.streams
            streams?.let {
                // Every audio stream overwrites audioCode, so the last audio stream listed decides
                // the codec.
                for (streamInfromation in it){
                    val codecType = streamInfromation.getStringProperty("codec_type")
                    if ("audio"==codecType) {
                        audioCode = streamInfromation.getStringProperty("codec_name")
                    }
                }
            }
        }

        var arguments: Array<String>
        // An AAC track is copied without re-encoding and an AC3 track is encoded as ac3. Anything
        // else, including a failed probe where audioCode stays null, is re-encoded to aac. -vn
        // drops video and -y overwrites an existing output.
        if ((audioCode ?: "").startsWith("aac")){
            arguments = arrayOf("-threads", "16", "-i", videoFile.absolutePath, "-acodec", "copy", "-vn", "-preset", "superfast", "-y", audioFilePath)
        } else if ((audioCode ?: "").startsWith("ac3")){
            arguments = arrayOf("-threads", "16", "-i", videoFile.absolutePath, "-acodec", "ac3", "-vn", "-preset", "superfast", "-y", audioFilePath)
        }else{
            arguments = arrayOf("-threads", "16", "-i", videoFile.absolutePath, "-acodec", "aac", "-vn", "-preset", "superfast", "-y", audioFilePath)
        }
        // The joined string is only logged. The array itself is what gets executed.
        val command = arguments.joinToString(" ")
        LogRecorder.instance.recordLogAsync("Common", "exportVideoAudio  command = $command")

        // Both holders start empty and persist across progress callbacks, caching the probed
        // duration for this export.
        val videoDuration = Ref.ObjectRef<Int?>()
        val isLoadingDuration = Ref.BooleanRef()

        // onStart fires before the session is queued, so it always comes before any progress or
        // outcome call.
        listener.onStart()
        return executeArguments(arguments, object :FFmpegListener{
            override fun onProgress(curTime:Int, duration:Int){
                // 如果没有传入时长，尝试从缓存获取
                var finalDuration = duration
                // A zero duration starts the background probe. The first calls usually find the
                // cache still null and show elapsed time.
                if (duration == 0) {
                    probeDurationAsync(videoDuration,isLoadingDuration,mediaInformation,videoFile)
                }
                if (finalDuration <= 0) {
                    finalDuration = NumberUtils.orZero(videoDuration.element)
                }

                // 有总时长时计算百分比，否则显示已处理时间
                if (finalDuration > 0) {
                    // For example, curTime 30000 with finalDuration 120000 gives 25, reported as a
                    // percent with no text.
                    val percent = (curTime * 100) / finalDuration
                    listener.onProgress(percent,null)
                } else {
                    // Without a usable duration, only the elapsed time is reported, formatted by
                    // TimeUtils.formatHms, with a null percent.
                    listener.onProgress(null,TimeUtils.instance.formatHms(curTime.toLong()).toString())
                }
            }

            override fun onFail(errorInfo: String){
                LogRecorder.instance.recordLogAsync("Common", "exportVideoAudio  onFail $errorInfo")
                // The partial .m4a is removed before the caller is told.
                FileUtils2.deleteFile(File(audioFilePath))
                listener.onFail(errorInfo)
            }

            override fun onCancel(){
                LogRecorder.instance.recordLogAsync("Common", "exportVideoAudio  onCancel")
                FileUtils2.deleteFile(File(audioFilePath))
                // Cancellation reaches the caller as an onFail with a fixed message, and the
                // partial file is removed as well.
                listener.onFail("audio extract canceled")
            }

            override fun onSuccess(){
                LogRecorder.instance.recordLogAsync("Common", "exportVideoAudio  onSuccess")
                listener.onSuccess(audioFilePath)
            }
        })

    }

    fun extractFrame(videoUri: String, headers: Map<String, String>?, timeInMillis: Int, listener: FrameListener): FFmpegSession? {
        // The current time in milliseconds names the temp file, so back-to-back calls in different
        // milliseconds do not collide.
        val framePath = StoragePaths.tempDir + "/${System.currentTimeMillis()}" + ".jpg"
        // Locale.US keeps a dot as the decimal separator. For example, 1500 ms becomes "1.500".
        val timeInSeconds = String.format(Locale.US, "%.3f", timeInMillis / 1000.0)
        // Each header becomes "Key: Value" and the headers are joined with CRLF, the form FFmpeg's
        // -headers option takes.
        val headerString = headers?.entries?.joinToString("\r\n") { "${it.key}: ${it.value}" }

        val arguments = mutableListOf("-y")
        // -headers is added before -i because input options must come before the input they apply
        // to.
        if (!headers.isNullOrEmpty() && headerString != null) {
            arguments.add("-headers")
            arguments.add(headerString)
        }
        // -ss before -i seeks the input, and -noaccurate_seek allows the frame to come from near,
        // not exactly at, the requested time. One mjpeg frame at quality 2 is written, and audio,
        // subtitle and data streams are dropped.
        arguments.addAll(
            listOf(
                "-ss", timeInSeconds,
                "-noaccurate_seek",
                "-i", videoUri,
                "-vframes", "1",
                "-q:v", "2",
                "-c:v", "mjpeg",
                "-an",
                "-sn",
                "-dn",
                framePath
            )
        )
        // onStart is called before the session is queued.
        listener.onStart()
        return executeArguments(arguments.toTypedArray(),object : FFmpegListener{
            // A single-frame grab reports no progress, so throttled progress calls are ignored.
            override fun onProgress(curTime: Int, duration: Int) { }

            override fun onFail(errorInfo: String) {
                LogRecorder.instance.recordLogAsync("Common", "extractFrameBitmap  onFail $errorInfo")
                FileUtils2.deletePath(framePath)
                listener.onFail(errorInfo)
            }

            override fun onCancel(){
                LogRecorder.instance.recordLogAsync("Common", "extractFrameBitmap  onCancel")
                FileUtils2.deletePath(framePath)
                listener.onFail("audio extract canceled")
            }

            override fun onSuccess(){
                LogRecorder.instance.recordLogAsync("Common", "extractFrameBitmap  onSuccess")
                // If FFmpeg exits with success but wrote no file, the caller gets a failure and
                // there is nothing to delete.
                if (File(framePath).exists()){
                    // use closes the stream once decoding is done. The temp file is deleted
                    // whether or not the decode succeeds.
                    FileInputStream(File(framePath)).use { fileInputStream ->
                        val bitmap = BitmapFactory.decodeStream(fileInputStream)
                        if (bitmap != null){
                            listener.onSuccess(bitmap)
                            FileUtils2.deletePath(framePath)
                        }else{
                            listener.onFail("decode image failed")
                            FileUtils2.deletePath(framePath)
                        }
                    }
                }else{
                    listener.onFail("file not exists")
                }
            }
        })
    }

    /**
     * lastCallbackTime starts at 0, so with times 300, 700, 1100 and 1250 only 700 and 1250 are
     * forwarded. Every callback is still logged.
     */
    private fun onStatistics(lastCallbackTime: Ref.IntRef, session: Ref.ObjectRef<FFmpegSession?>, listener: FFmpegListener, statistics: Statistics) {
        val time = statistics.time
        // 进度回调至少间隔 500ms
        if (time - lastCallbackTime.element >= 500) {
            // A still-unset session holder yields 0 here.
            val duration = NumberUtils.orZero(session.element?.duration)
            MainThreadExecutor.post {
                notifyProgress(listener, time, duration)
            }
            lastCallbackTime.element = time
        }
        AppLogger.debug("FFmpegUtil StatisticsCallback : $statistics")
    }

    private fun notifyProgress(listener: FFmpegListener, time: Int, duration: Long) {
        listener.onProgress(time, duration.toInt())
    }

    private fun logFFmpegMessage(log: Log) {
        AppLogger.debug("FFmpegUtil LogCallback :  $log")
    }

    /**
     * Runs on the FFmpegKit callback thread. Listener calls are handed to MainThreadExecutor.post
     * instead.
     */
    private fun onFFmpegComplete(listener: FFmpegListener, session: FFmpegSession) {
        val returnCode = session.returnCode
        AppLogger.debug("FFmpegUtil CompleteCallback $returnCode:  $session")
        // Success is checked first, then cancel. Every other return code goes to notifyFailure.
        when {
            ReturnCode.isSuccess(returnCode) -> MainThreadExecutor.post {
                notifySuccess(listener)
            }

            ReturnCode.isCancel(returnCode) -> MainThreadExecutor.post {
                notifyCancel(listener)
            }

            else -> MainThreadExecutor.post {
                notifyFailure(listener, session)
            }
        }
    }

    private fun notifyCancel(listener: FFmpegListener) {
        listener.onCancel()
    }

    private fun notifySuccess(listener: FFmpegListener) {
        listener.onSuccess()
    }

    private fun notifyFailure(listener: FFmpegListener, session: FFmpegSession) {
        val state = session.state
        val returnCode = session.returnCode
        val failStackTrace = session.failStackTrace
        // A null failStackTrace is rendered by the string template as the text "null".
        listener.onFail("Command failed with state $state and rc $returnCode.$failStackTrace")
    }


}
