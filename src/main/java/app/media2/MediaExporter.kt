/*
 * Extracts audio from local or downloaded videos and saves or shares it, and writes subtitle
 * frames to a text file through StorageDirs.save. Audio extraction always goes through
 * FFmpegUtil.exportAudio: the UI variants drive a loading dialog on a BaseMvpActivity and show
 * toasts, while extractAudioFromVideo reports only through ExportCallback. Videos that
 * VideoPathResolver.isSupportedVideo accepts are first resolved on a background thread, and any
 * resolved path that differs from the input is treated as a temporary copy to delete once
 * extraction ends. Download-based entries also need a finished download entry whose file exists
 * and a granted VipFuncManager use before any extraction starts.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.http.callback.DownloadManager
import app.http.callback.canHandleImportIntent
import app.http.callback.findAudioSubtitle
import app.http.callback.findExternalSubtitle
import app.http.callback.importFiles
import app.http.callback.isTingleeInstalled
import app.media.MediaUrlChecker
import app.utils2.AppActivityTracker
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.HttpUtils
import app.utils2.MimeTypes
import app.utils2.SavableFile
import app.utils2.StorageDirs
import app.utils2.StreamWriter
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.getDownloadMd5PathIfIsHttp
import com.jallarix.common.util.LogRecorder
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventExportAudioAndSub
import com.jallarix.kankan.model.EventLocalResourcesFileChanged
import app.config2.StoragePaths
import app.toast.view.ToastFactory as ToastUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object MediaExporter {
  /**
   * Callback for extractAudioFromVideo: onProgress gets either "N%" text or the raw progress
   * string, onFail gets a message ready to show, and onSuccess gets the extracted audio path.
   */
  interface ExportCallback {
    fun onProgress(progressStr: String)
    fun onFail(errorInfo: String)
    fun onSuccess(audioPath: String)
  }

  /**
   * Writes a fixed header line and a blank line, then each frame's two-line text after its own
   * blank line. An empty list writes nothing and only shows a toast.
   */
  fun exportSubtitle(
    activity: Activity,
    frames: List<SubTitleFrame>,
    subtitleFileName: String
  ) {
    if (frames.isNotEmpty()) {
      // Shadows the parameter, so "lesson" becomes "lesson.txt", and the MIME type is looked up
      // from that extended name.
      val subtitleFileName = subtitleFileName + ".txt"
      StorageDirs.save(activity, SavableFile(subtitleFileName, MimeTypes.getMimeType(subtitleFileName)).setSaver(object : StreamWriter {
        // The returned Boolean tells StorageDirs whether the write worked; the finally block
        // closes the writer, and with it the given stream, on both paths.
        override fun writeTo(outStream: OutputStream): Boolean {
          var pw: PrintWriter? = null

          try {
            pw = PrintWriter(BufferedWriter(OutputStreamWriter(outStream)))
            pw.println("===== Exported from ZalbeRix App =====")
            pw.println("")
            for (frame in frames) {
              pw.println("")
              pw.println(frame.showTwoLineText)
            }
            pw.flush()
          } catch (e: Exception) {
            e.printStackTrace()
            return false
          } finally {
            pw?.close()
          }

          return true
        }
      }))
    } else {
      ToastUtils.makeText(activity, "读取字幕失败", Toast.LENGTH_LONG).show()
    }
  }

  /**
   * 下载的视频解析音频
   */
  fun exportDownloadedAudio(activity: BaseMvpActivity<*, *>, videoUrl: String?, thirdId: String?) {
    // A null or blank URL returns silently, without a toast.
    if (videoUrl == null || videoUrl.isBlank()) {
      return
    }
    val di = DownloadManager.getDownloadInfo(videoUrl, thirdId)
    // Only an entry with status 2 counts as downloaded; a missing entry or any other status asks
    // the user to download first.
    if (di == null || di.status != 2) {
      ToastUtils.makeText(activity, "请先下载视频到本地", Toast.LENGTH_LONG).show()
      return
    } else {
      val videoPath = di.filePath
      if (!File(videoPath).exists()) {
        ToastUtils.makeText(activity, "下载的视频丢失，请重新下载", Toast.LENGTH_LONG).show()
        return
      }

      // When the use of function 7 is refused, the dialog for the same id is shown instead, and
      // nothing is extracted.
      if (VipFuncManager.tryUseFunction(7)) {
        activity.showLoading("")
        // Path resolution runs off the main thread; the result, dialogs and toasts are all handled
        // inside uiThread.
        doAsync {
          val videoFile = VideoPathResolver.resolveVideoPath(File(videoPath), ".mp4")
          uiThread {
            activity.dismissLoading()
            if (videoFile == null || videoFile.isBlank()) {
              ToastUtils.makeText(activity, "音频提取失败", Toast.LENGTH_LONG).show()
            } else {
              //提取音频
              FFmpegUtil.exportAudio(File(videoFile),object : AudioDownloadListener {
                // A numeric percent takes priority; text is shown only when percent is null and
                // the text is not blank, otherwise the update is dropped.
                override fun onProgress(percent: Int?, percentStr: String?) {
                  if (percent != null) {
                    activity.updateLoading(null,percent)
                  } else if (percentStr != null && !percentStr.isBlank()) {
                    activity.updateLoading(percentStr,null)
                  }
                }

                override fun onStart() {
                  // Reopens the dialog that was dismissed after resolution, this time labelled for
                  // extraction.
                  activity.showLoading("音频提取中")
                }

                override fun onSuccess(audioPath: String) {
                  activity.dismissLoading()
                  // The local-resources-changed event fires only when the audio lands under
                  // localResourcesDir, while the export event with URL and audio path fires on
                  // every success.
                  if (audioPath.startsWith(StoragePaths.localResourcesDir)) {
                    EventBusHelper.postEvent(EventLocalResourcesFileChanged())
                  }
                  EventBusHelper.postEvent(EventExportAudioAndSub(videoUrl, audioPath))
                  // videoFile differs from the downloaded path only when resolution produced
                  // another file; only that copy is deleted, never the download itself.
                  if (videoFile != videoPath) {
                    FileUtils2.deletePath(videoFile)
                  }
                }

                override fun onFail(errorInfo: String) {
                  activity.dismissLoading()
                  ToastUtils.makeText(activity, "提取音频失败：$errorInfo。请检查文件名是否包含特殊字符，可以尝试左划-->“重命名”后重试", Toast.LENGTH_LONG).show()
                  if (videoFile != videoPath) {
                    FileUtils2.deletePath(videoFile)
                  }
                }
              })
            }
          }
        }
      } else {
        DownloadVipDialogs.showVipFunctionDialog(activity, 7)
      }
    }
  }

  fun shareAudioWithSubtitle(activity: Activity, audioFile: File, subtitleFile: File?) {
    // Stops early when the receiving app is missing or too old. Otherwise the list holds the audio
    // first, followed by the subtitle if one is given.
    if (!isTingleeReady(activity)) return
    
    val files = arrayListOf(audioFile)
    if (subtitleFile != null) files.add(subtitleFile)

    importFiles(activity , files)
  }

  /**
   * 导出视频的音频
   */
  fun exportVideoAudioWithUi(activity: Activity, videoFile: File, exportSuccessCallback: ((audioPath: String) -> Unit)?) {
    // A video with an active transcode task is rejected before any resolving or extraction.
    if (VideoTranscodeManager.getTaskInfo(videoFile.absolutePath) != null) {
      ToastUtils.makeText(activity, "视频正在转码中，无法执行此操作", Toast.LENGTH_LONG).show()
      return
    }

    //判断是否是普通视频类型
    if (!VideoPathResolver.isSupportedVideo(videoFile.absolutePath)) {
      //直接导出音频
      exportVideoAudio(activity, videoFile, false, exportSuccessCallback)
    } else {
      //需要代理服务器转码
      // fall back to the top activity for the loading dialog
      val act = if (activity is BaseActivity) {
        // A BaseActivity is cast to BaseMvpActivity; otherwise the tracker's top MVP activity is
        // used, which may be null, so every dialog call here is null-safe.
        activity as BaseMvpActivity<*, *>
      } else {
        AppActivityTracker.getTopMvpActivity()
      }
      act?.showLoading("")
      doAsync {
        val videoPath = VideoPathResolver.resolveVideoPath(videoFile, ".mp4")
        uiThread {
          act?.dismissLoading()
          if (videoPath.isNullOrBlank()) {
            // Toasts still go to the original activity even when the dialog went to another one.
            ToastUtils.makeText(activity, "加密视频导出音频失败", Toast.LENGTH_LONG).show()
          } else {
            // The flag is true only when resolution changed the path: "/a/v.enc" resolving to
            // "/c/v.mp4" gives true, so the copy is deleted later, while an unchanged path gives
            // false.
            exportVideoAudio(activity, File(videoPath), videoPath != videoFile.absolutePath, exportSuccessCallback)
          }
        }
      }
    }
  }

  /**
   * 导出视频的音频
   *
   * @param isCacheFile true:是解码服务器解码后缓存视频，false:加密源数据或普通视频(没有加密)
   */
  private fun exportVideoAudio(activity: Activity, videoFile: File, isCacheFile: Boolean, exportSuccessCallback: ((audioPath: String)->Unit)?) {
    LogRecorder.recordLogAsync("Common", "exportVideoAudio  videoPath = " + videoFile.absolutePath)

    // A null or blank stream prefix skips extraction without any message; only a temporary copy is
    // removed.
    val ret = MediaUrlChecker.findStreamPrefix(videoFile.absolutePath)
    if (ret != null && !ret.isBlank()) {
      val act = if (activity is BaseActivity) {
        activity as BaseMvpActivity<*, *>
      } else {
        AppActivityTracker.getTopMvpActivity()
      }

      FFmpegUtil.exportAudio(videoFile, object : AudioDownloadListener {
        override fun onProgress(percent: Int?, percentStr: String?) {
          if (percent != null) {
            act?.updateLoading(null, percent)
          } else if (percentStr != null && !percentStr.isBlank()) {
            act?.updateLoading(percentStr, null)
          }
        }

        override fun onStart() {
          act?.showLoading("音频提取中")
        }

        override fun onSuccess(audioPath: String) {
          act?.dismissLoading()
          // Unlike the download flow, the change event is posted unconditionally, and the audio is
          // then saved through shareAudio, which calls the callback only after a successful copy.
          EventBusHelper.postEvent(EventLocalResourcesFileChanged())
          shareAudio(activity, audioPath, File(audioPath).name, exportSuccessCallback)

          if (isCacheFile) {
            FileUtils2.deleteFile(videoFile)
          }
        }

        override fun onFail(errorInfo: String) {
          act?.dismissLoading()
          ToastUtils.makeText(activity, "提取音频失败：$errorInfo。请检查文件名是否包含特殊字符，可以尝试左划-->“重命名”后重试", Toast.LENGTH_LONG).show()

          if (isCacheFile) {
            FileUtils2.deleteFile(videoFile)
          }
        }
      })
    } else if (isCacheFile) {
      FileUtils2.deleteFile(videoFile)
    }
  }

  /**
   * 下载的视频解析音频
   */
  fun exportDownloadedAudioWithCallback(activity: Activity, videoUrl: String?, thirdId: String?, exportSuccessCallback: ((audioPath: String) -> Unit)?) {
    // Same download checks as exportDownloadedAudio, but once they pass the work goes to
    // exportVideoAudioWithUi, so the transcode check, resolving and saving follow that path.
    if (videoUrl == null || videoUrl.isBlank()) {
      return
    }
    val di = DownloadManager.getDownloadInfo(videoUrl, thirdId)
    if (di == null || di.status != 2) {
      ToastUtils.makeText(activity, "请先下载视频到本地", Toast.LENGTH_LONG).show()
      return
    } else {
      val videoPath = di.filePath
      if (!File(videoPath).exists()) {
        ToastUtils.makeText(activity, "下载的视频丢失，请重新下载", Toast.LENGTH_LONG).show()
        return
      }

      if (VipFuncManager.tryUseFunction(7)) {
        exportVideoAudioWithUi(activity, File(videoPath), exportSuccessCallback)
      } else {
        DownloadVipDialogs.showVipFunctionDialog(activity, 7)
      }
    }
  }

  fun shareAudio(activity: Activity, audioUrlOrPath: String?, audioFileName: String, exportSuccessCallback: ((audioPath: String) -> Unit)?) {
    // A null or blank source returns at once.
    if (audioUrlOrPath.isNullOrBlank()) return

    // The saved file is marked visible only when no callback is given.
    StorageDirs.save(activity,SavableFile(audioFileName, "audio/*").setSaver(object : StreamWriter {
      override fun writeTo(outStream: OutputStream): Boolean {
        var audioPath: String? = null
        var success = false
        try {
          // The source goes through getDownloadMd5PathIfIsHttp against externalDir; a blank result
          // leaves success false, so nothing is copied and no callback runs.
          audioPath = getDownloadMd5PathIfIsHttp(audioUrlOrPath, StoragePaths.externalDir)
          if (!audioPath.isNullOrBlank()) {
            HttpUtils.copyStream(FileInputStream(File(audioPath!!)), outStream)
            success = true
          }
        } catch (e: Exception) {
          e.printStackTrace()
        } finally {
          // The output stream is closed on every path, including when nothing was copied.
          outStream.close()
        }

        // The callback gets the resolved local path, posted through runOnUiThread, and only after
        // the copy succeeded.
        if (success && exportSuccessCallback != null) {
          activity.runOnUiThread {
            exportSuccessCallback(audioPath.orEmpty())
          }
        }
        return success
      }
    }).apply { isVisible = exportSuccessCallback == null })
  }

  /**
   *
   * @param audioFile 本地音频路径
   * @param videoPath 本地/在线视频url路径  or 为空，自动从audioFilePath截取同样的url作为videoPath
   * */
  fun shareAudioWithVideo(activity: Activity, audioFile: File, videoPath: String?) {
    var videoUrl = videoPath
    // With no video path given, the value from findAudioSubtitle on the audio path is used as the
    // video URL for the subtitle lookup.
    if (videoUrl.isNullOrBlank()) {
      videoUrl = findAudioSubtitle(audioFile.absolutePath)
    }
    // A null result means no subtitle was found, and the audio is shared alone.
    val subtitleFile = findExternalSubtitle(audioFile.absolutePath, true, videoUrl, null)
    shareAudioWithSubtitle(activity, audioFile, if (subtitleFile != null) File(subtitleFile) else null)
  }

  fun extractAudioFromVideo(videoFile: File, exportCallback: ExportCallback) {
    // UI-free counterpart of exportVideoAudioWithUi: every outcome, including the transcoding
    // refusal, is reported through exportCallback instead of toasts.
    if (VideoTranscodeManager.getTaskInfo(videoFile.absolutePath) != null) {
      exportCallback.onFail("视频正在转码中，无法执行此操作")
      return
    }

    //判断是否是普通视频类型
    if (!VideoPathResolver.isSupportedVideo(videoFile.absolutePath)) {
      //直接导出音频
      exportVideoAudioFile(videoFile, false, exportCallback)
    } else {
      doAsync {
        // Exceptions from resolution are caught and turn into a null path, which is then reported
        // as a failure.
        val videoPath = try {
          VideoPathResolver.resolveVideoPath(videoFile, ".mp4")
        } catch (e: Exception) {
          e.printStackTrace()
          null
        }
        uiThread {
          if (videoPath.isNullOrBlank()) {
            exportCallback.onFail("加密视频导出音频失败")
          } else {
            exportVideoAudioFile(File(videoPath), videoPath != videoFile.absolutePath, exportCallback)
          }
        }
      }
    }
  }

  /**
   * 导出视频的音频
   *
   * @param isCacheVideo true:是解码服务器解码后缓存视频，false:加密源数据或普通视频(没有加密)
   */
  private fun exportVideoAudioFile(videoFile: File, isCacheVideo: Boolean, exportCallback: ExportCallback) {
    val ret = MediaUrlChecker.findStreamPrefix(videoFile.absolutePath)
    if (ret != null && !ret.isBlank()) {
      FFmpegUtil.exportAudio(videoFile, object : AudioDownloadListener {
        override fun onProgress(percent: Int?, percentStr: String?) {
          if (percent != null) {
            // For example, 42 becomes "42%"; a null percent with null text sends an empty string.
            exportCallback.onProgress(percent.toString()+"%")
          } else {
            exportCallback.onProgress(percentStr.orEmpty())
          }
        }

        // Nothing is reported on start; the caller learns of progress only through onProgress.
        override fun onStart() {
        }

        override fun onSuccess(audioPath: String) {
          exportCallback.onSuccess(audioPath)

          if (isCacheVideo) {
            FileUtils2.deleteFile(videoFile)
          }
        }

        override fun onFail(errorInfo: String) {
          exportCallback.onFail("提取音频失败：$errorInfo。请检查文件名是否包含特殊字符，可以尝试左划-->“重命名”后重试")

          if (isCacheVideo) {
            FileUtils2.deleteFile(videoFile)
          }
        }
      })
    } else {
      // Unlike exportVideoAudio, a missing stream prefix is reported as a failure, and a temporary
      // copy is still deleted.
      exportCallback.onFail("视频导出音频失败")

      if (isCacheVideo) {
        FileUtils2.deleteFile(videoFile)
      }
    }
  }

  /**
   * Returns true only when the receiving app is installed and can handle the import intent. If it
   * is missing, the method logs, shows a toast and opens its market page; if it is too old, it
   * logs and shows a toast.
   */
  fun isTingleeReady(context: Context): Boolean {
    if (!isTingleeInstalled()) {
      LogRecorder.recordLogAsync("Common", "exportToTinglee  tinglee not installed")
      ToastUtils.makeText(context, "您还没有安装tinglee(英语听听)", Toast.LENGTH_LONG).show()
      AppIntents.openAppMarket(context, "com.tinglee")
      return false
    } else if (!canHandleImportIntent()) {
      LogRecorder.recordLogAsync("Common", "exportToTinglee  tinglee not support")
      ToastUtils.makeText(context, "您手机安装的tinglee(英语听听)版本过低，请升级最新版本", Toast.LENGTH_LONG).show()
      return false
    }

    return true
  }
}
