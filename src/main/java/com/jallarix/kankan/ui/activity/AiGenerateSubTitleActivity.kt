/*
 * Lets a signed-in user send a video's audio to a server job that produces subtitles, optionally
 * translated, and shows where that job stands. On open it looks for a stored record for this
 * account and video. If one exists, it loads the task from the server and takes the status from
 * it; otherwise status becomes 0 and the audio language picker opens. Submitting runs a fixed
 * chain: balance check (cached in checkInfo), confirmation, audio extraction when needed, upload,
 * task creation, then saving the record. Every assignment of status drives the screen through
 * showStatusDialog, and a finished task's preview result is passed back to the caller as this
 * activity's result.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.ActivityAiGenerateSubTitleBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.AIGenerateSubtitleRecord
import com.jallarix.kankan.model.AISubtitleCheckInfo
import com.jallarix.kankan.model.AISubtitleDetailResponse
import com.jallarix.kankan.model.AISubtitleGenTaskInfo
import com.jallarix.kankan.model.AISubtitleGenTaskReq
import com.jallarix.kankan.model.AISubtitleTaskDetail
import com.jallarix.kankan.model.LanguageInfo
import com.jallarix.logic.AccountManager
import com.jallarix.model.FileInfo
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt
import app.api.AccountApi
import app.media2.MediaExporter
import app.config.AppEnvironment
import app.database.AiSubtitleRecordStore
import app.dialog.LanguageDialog
import ext.orZero
import app.http.callback.KankanApi.checkSubtitleBalance
import app.http.callback.KankanApi.generateSubtitleTask
import app.http.callback.KankanApi.getSubtitleTask
import app.http.callback.AiSubtitleNotifyManager
import app.http.callback.parseAccountExtraInfo
import app.http.callback.replacePlaceholder
import ext.onClick
import app.media.MediaUrlChecker
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.utils2.SequenceCounter

/**
 * AI Subtitle Generation Activity
 * 
 * Allows users to generate subtitles using AI based on video audio.
 */
class AiGenerateSubTitleActivity : BaseActivity() {

    companion object {
        /**
         * Request code for the preview screen, taken from SequenceCounter once when the companion
         * is initialised, so onActivityResult can tell that screen's result apart.
         */
        private val REQUEST_CODE_PREVIEW = SequenceCounter.nextSequence()

        /**
         * Reads the path that onActivityResult stores under the same key. It gives null when data
         * is null or the key is absent, for example when the user leaves without a preview result.
         */
        fun getAiSubtitlePath(data: Intent?): String? {
            return data?.getStringExtra("AiSubtitlePath")
        }

        /**
         * The extra keys written here must match the ones the lazy getters read below. The result
         * reaches the caller's onActivityResult with the given requestCode.
         */
        fun startActivity(
            activity: Activity, 
            taskName: String, 
            videoUniqueIdentifier: String, 
            videoFilePath: String, 
            videoDuration: Long,
            requestCode: Int
        ) {
            // Without a signed-in account nothing starts, so the caller gets no result at all.
            if (AccountManager.account == null) return
            
            val intent = Intent(activity, AiGenerateSubTitleActivity::class.java).apply {
                putExtra("EXTRA_TASK_NAME", taskName)
                putExtra("EXTRA_VIDEO_UNIQUE_IDENTIFIER", videoUniqueIdentifier)
                putExtra("EXTRA_VIDEO_FILE_PATH", videoFilePath)
                putExtra("EXTRA_VIDEO_DURATION", videoDuration)
            }
            AppIntents.startActivityForResultSafely(activity, intent, requestCode)
        }
    }

    private lateinit var binding: ActivityAiGenerateSubTitleBinding

    /**
     * Each extra is read once, on first access, from the starting Intent; a missing string becomes
     * "" and a missing duration becomes 0.
     */
    private val taskName: String by lazy { getIntentString("EXTRA_TASK_NAME", "") ?: "" }
    private val videoUniqueIdentifier: String by lazy { getIntentString("EXTRA_VIDEO_UNIQUE_IDENTIFIER", "") ?: "" }
    private val videoFilePath: String by lazy { getIntentString("EXTRA_VIDEO_FILE_PATH", "") ?: "" }
    private val videoDuration: Long by lazy { getIntentLong("EXTRA_VIDEO_DURATION", 0L) }

    /**
     * Whole minutes, rounded up so any part of a minute counts: 61000 ms gives 1.0167 and becomes
     * 2, 60000 ms gives exactly 1, and 0 gives 0. Used for the balance comparison and the
     * displayed duration.
     */
    private val videoDurationMinutes: Int
        get() = BigDecimal(videoDuration).divide(BigDecimal(60000), 0, RoundingMode.UP).toInt()

    /**
     * Seconds rounded to the nearest whole: 1499 ms gives 1 and 1500 ms gives 2. This value is
     * what the balance check and the task request send.
     */
    private val videoDurationSeconds: Int
        get() = (videoDuration / 1000F).roundToInt()

    /**
     * The setter keeps the row's label in step with the choice; null clears the label.
     */
    private var audioLanguage: LanguageInfo? = null
        set(value) {
            field = value
            binding.stvAudioLanguage.setRightString(value?.name ?: "")
        }

    /**
     * Defaults to Chinese in onCreate; like audioLanguage, its name is mirrored into its row.
     */
    private var translationLanguage: LanguageInfo? = null
        set(value) {
            field = value
            binding.stvTranslationLanguage.setRightString(value?.name ?: "")
        }

    /**
     * Every non-null assignment, even of the same value, redraws the screen and opens that
     * status's dialog through showStatusDialog on the UI thread; assigning null does nothing.
     */
    private var status: Int? = null
        set(value) {
            field = value
            value?.let {
                runOnUiThread {
                    showStatusDialog()
                }
            }
        }

    /**
     * Set before status = 4 so that showStatusDialog can display it; only the failed state reads
     * it.
     */
    private var errorMessage: String? = null
    /**
     * genTaskInfo comes from a submission in this session and taskDetail from restoreLastTask;
     * status 1 prefers genTaskInfo for the queue and the remaining time.
     */
    private var genTaskInfo: AISubtitleGenTaskInfo? = null
    /**
     * Cached balance check; fetchCheckInfo answers from it without a request unless forced.
     */
    private var checkInfo: AISubtitleCheckInfo? = null
    private var taskDetail: AISubtitleTaskDetail? = null
    /**
     * Raised when the user leaves for the purchase page and consumed in onResume.
     */
    private var pendingCheck = false

    /**
     * Submit and both language rows are toggled together; only states 0 and 4 enable them.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        binding.stvAudioLanguage.isEnabled = enabled
        binding.stvTranslationLanguage.isEnabled = enabled
        binding.btnSubmit.isEnabled = enabled
    }

    private fun showAudioLanguagePicker() {
        // The callback assigns through the setter, so the chosen name appears in the row at once.
        LanguageDialog(activity, 1, audioLanguage) { lang ->
            audioLanguage = lang
        }.show()
    }

    private fun showTranslationLanguagePicker() {
        LanguageDialog(activity, 2, translationLanguage) { lang ->
            translationLanguage = lang
        }.show()
    }

    // Status: -1 unknown, 0 not submitted, 1 submitted, 2 generating, 3 generated, 4 failed
    private fun showStatusDialog() {
        // Each branch sets the controls and the progress text before its dialog. The text shows
        // the minutes from videoDurationMinutes unless a failure message replaces it.
        when (status) {
            -1 -> {
                setControlsEnabled(false)
                binding.cpvProgress.setText(getString(R.string.ai_gen_subtitle_media_time).replace("{a}", "$videoDurationMinutes"))

                showStyledDialog(
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(getString(R.string.dialog_title_warn))
                        .setMessage(getString(R.string.ai_gen_subtitle_warn_msg_unknown_status))
                        .setPositiveButton(getString(R.string.dialog_button_got_it)) { d, _ -> d.dismiss() })
            }

            0 -> {
                setControlsEnabled(true)
                binding.cpvProgress.setText(getString(R.string.ai_gen_subtitle_media_time).replace("{a}", "$videoDurationMinutes"))
                // For a video with no stored record, the audio language picker opens straight away
                // on entry.
                showAudioLanguagePicker()
            }

            1 -> {
                setControlsEnabled(false)
                binding.cpvProgress.setText(getString(R.string.ai_gen_subtitle_media_time).replace("{a}", "$videoDurationMinutes"))

                // The elvis applies to the whole right-hand chain, so with both objects null
                // orZero yields 0. A submission made in this session wins over the restored
                // detail.
                val queue = genTaskInfo?.queueNum ?: taskDetail?.queueNum.orZero().toInt()
                val remaining = genTaskInfo?.remainingTime ?: taskDetail?.remainingTime.orZero().toInt()
                val msg = getString(R.string.ai_gen_subtitle_warn_msg_submit_success)
                    .replace("{a}", "$queue")
                    .replace("{b}", "$remaining${getString(R.string.time_minute)}")

                showStyledDialog(
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(getString(R.string.ai_gen_subtitle_submit_success))
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.dialog_button_got_it)) { d, _ -> d.dismiss() })
            }

            2 -> {
                setControlsEnabled(false)
                binding.cpvProgress.setText(getString(R.string.ai_gen_subtitle_media_time).replace("{a}", "$videoDurationMinutes"))

                // Uses the balance check's remaining time when checkInfo is already loaded,
                // otherwise the restored task's value, and 0 when neither has one.
                val remaining = checkInfo?.remainingTime ?: taskDetail?.remainingTime.orZero().toInt()
                showStyledDialog(
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(getString(R.string.dialog_title_warn))
                        .setMessage(getString(R.string.ai_gen_subtitle_warn_msg_generating).replace("{a}", "$remaining"))
                        .setPositiveButton(getString(R.string.dialog_button_got_it)) { d, _ -> d.dismiss() })
            }

            3 -> {
                setControlsEnabled(false)
                binding.cpvProgress.setText(getString(R.string.ai_gen_subtitle_media_time).replace("{a}", "$videoDurationMinutes"))

                val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle(getString(R.string.dialog_title_warn))
                    .setMessage(getString(R.string.ai_gen_subtitle_warn_msg_generate_success))
                
                // taskDetail is set only by restoreLastTask, so the preview button appears only
                // for a task loaded from the server; the preview's result arrives in
                // onActivityResult.
                if (taskDetail != null) {
                    dialog.setNegativeButton(getString(R.string.ai_gen_subtitle_dialog_button_preview)) { d, _ ->
                            AISubtitlePreviewActivity.startForResult(this@AiGenerateSubTitleActivity, taskDetail!!, REQUEST_CODE_PREVIEW)
                            d.dismiss() }
                }
                
                dialog.setPositiveButton(getString(R.string.dialog_button_got_it)) { d, _ -> d.dismiss() }
                showStyledDialog(dialog)
            }

            4 -> {
                // Re-enabling the controls lets the user choose languages and submit again after a
                // failure.
                setControlsEnabled(true)
                val err = errorMessage
                // A null or blank error shows the duration text and no dialog; a real message goes
                // to both the progress view and a dialog.
                if (err.isNullOrBlank()) {
                    binding.cpvProgress.setText(getString(R.string.ai_gen_subtitle_media_time).replace("{a}", "$videoDurationMinutes"))
                } else {
                    binding.cpvProgress.setText(err)
                }

                if (!errorMessage.isNullOrBlank()) {
                    showStyledDialog(
                        MaterialAlertDialogBuilder(activity)
                            .setTitle(getString(R.string.dialog_title_warn))
                            .setMessage(errorMessage ?: "")
                            .setPositiveButton(getString(R.string.dialog_button_got_it)) { d, _ -> d.dismiss() })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from preview with a parsable path closes this screen, passing the path
        // on under the key that getAiSubtitlePath reads; otherwise the screen stays open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PREVIEW) {
            AISubtitlePreviewActivity.parseSubtitlePath(data)?.let { path ->
                val intent = Intent().apply { putExtra("AiSubtitlePath", path) }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must exist before the lines below, because the language and status setters write
        // to it.
        binding = ActivityAiGenerateSubTitleBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        title = getString(R.string.ai_gen_subtitle_activity_title).replacePlaceholder()
        addTitleBackButton()

        binding.tvIllustrate.text = getString(R.string.ai_gen_subtitle_description).replacePlaceholder()
        binding.tvTip.text = getString(R.string.ai_gen_subtitle_function_path).replacePlaceholder()

        binding.stvAudioLanguage.onClick { showAudioLanguagePicker() }

        // Assigned after inflation because the setter writes to binding; the user can still change
        // it with the picker.
        translationLanguage = LanguageInfo("zh", "Chinese", "中文")
        binding.stvTranslationLanguage.onClick { showTranslationLanguagePicker() }

        // Submit asks for a missing language first, audio before translation, and starts the
        // balance check only when both are set.
        binding.btnSubmit.onClick {
            val audioLan = audioLanguage
            if (audioLan == null) {
                showAudioLanguagePicker()
            } else {
                val transLan = translationLanguage
                if (transLan == null) {
                    showTranslationLanguagePicker()
                } else {
                    showLoading("")
                    fetchCheckInfo(object : HttpResult<AISubtitleCheckInfo> {
                        override fun onSuccess(result: AISubtitleCheckInfo) {
                            dismissLoading()
                            val info = result
                            // Blocks only when both balances fall short. With 5 minutes left for a
                            // 7-minute video and 10 points against 20 needed, the purchase dialog
                            // shows. With 30 points it goes on, and confirm_2 offers paying with
                            // points.
                            if (info.aiSubGerBalanceTime.orZero().toInt() < videoDurationMinutes && info.pointsBalance.orZero().toInt() < info.points.orZero().toInt()) {
                                showStyledDialog(
                                    MaterialAlertDialogBuilder(activity)
                                        .setTitle(getString(R.string.dialog_title_warn))
                                        .setMessage(getString(R.string.ai_gen_subtitle_warn_msg_balance_not_enough).replacePlaceholder())
                                        .setPositiveButton(getString(R.string.ai_gen_subtitle_dialog_button_buy_duration).replacePlaceholder()) { d, _ ->
                                                d.dismiss()
                                                KanKanWebviewActivity.start(activity, AppEnvironment.aiPackageUrl)
                                                // Lets onResume, on return from the web page, reload
                                                // the balance with force.
                                                pendingCheck = true }
                                        .setNegativeButton(getString(R.string.dialog_button_cancel)) { d, _ -> d.dismiss() })
                                return
                            }

                            // The duration balance is preferred: when it covers the video, the
                            // message quotes minutes; otherwise it quotes the points cost.
                            val confirmMsg = if (info.aiSubGerBalanceTime.orZero().toInt() >= videoDurationMinutes) {
                                getString(R.string.ai_gen_subtitle_warn_msg_submit_confirm_1)
                                    .replace("{a}", "$videoDurationMinutes")
                                    .replace("{b}", "${info.remainingTime.orZero()}${getString(R.string.time_minute)}")
                            } else {
                                getString(R.string.ai_gen_subtitle_warn_msg_submit_confirm_2)
                                    .replace("{a}", "${info.points.orZero().toInt()}")
                                    .replace("{b}", "${info.remainingTime.orZero()}${getString(R.string.time_minute)}")
                            }

                            showStyledDialog(
                                MaterialAlertDialogBuilder(activity)
                                    .setTitle(getString(R.string.dialog_title_warn))
                                    .setMessage(confirmMsg)
                                    .setPositiveButton(getString(R.string.dialog_button_continue)) { d, _ -> d.dismiss(); extractAudio() }
                                    .setNegativeButton(getString(R.string.dialog_button_cancel)) { d, _ -> d.dismiss() })
                        }

                        override fun onFail(errorMessage: String?, e: Exception?) {
                            dismissLoading()
                            showStyledDialog(
                                MaterialAlertDialogBuilder(activity)
                                    .setTitle(getString(R.string.dialog_title_warn))
                                    .setMessage(getString(R.string.ai_gen_subtitle_warn_msg_submit_fail) + ": $errorMessage")
                                    .setPositiveButton("Got it!") { d, _ -> d.dismiss() })
                        }
                    })
                }
            }
        }

        refreshUsageHint()
        restoreLastTask()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the purchase page: reload the balance
        if (pendingCheck) {
            pendingCheck = false
            // force skips the cached checkInfo so a purchase just made is reflected. There is no
            // callback, so the result only refreshes the cache and the usage hint.
            fetchCheckInfo(force = true)
        }
    }

    /**
     * With a cached result and no force, the callback is answered synchronously; otherwise the
     * server is asked using the duration in seconds. A failure leaves the old cache as it was and
     * only reaches the callback.
     */
    private fun fetchCheckInfo(callback: HttpResult<AISubtitleCheckInfo>? = null, force: Boolean = false) {
        val info = checkInfo
        if (info != null && !force) {
            callback?.onSuccess(info)
        } else {
            checkSubtitleBalance(videoDurationSeconds, object : HttpResult<AISubtitleCheckInfo> {
                override fun onSuccess(result: AISubtitleCheckInfo) {
                    checkInfo = result
                    refreshUsageHint()
                    callback?.onSuccess(result)
                }

                override fun onFail(error: String?, e: Exception?) {
                    callback?.onFail(error, e)
                }
            })
        }
    }

    private fun extractAudio() {
        // A missing file ends in status 4 before any loading indicator is shown.
        val videoFile = File(videoFilePath)
        if (!videoFile.exists()) {
            errorMessage = getString(R.string.ai_gen_subtitle_failed_extract_audio_fail)
            status = 4
            return
        }

        val path = videoFile.absolutePath
        // When findStreamPrefix returns a non-blank value, the audio is first extracted to a
        // separate file. Otherwise a non-blank findKnownPrefix uploads the video file itself, and
        // anything else fails with "not media file".
        val audioStreamPrefix = MediaUrlChecker.findStreamPrefix(path)
        if (!audioStreamPrefix.isNullOrBlank()) {
            showLoading("")
            MediaExporter.extractAudioFromVideo(videoFile, object : MediaExporter.ExportCallback {
                // Progress is ignored; only the loading indicator shows while extracting.
                override fun onProgress(progress: String) {}
                override fun onSuccess(audioPath: String) {
                    dismissLoading()
                    uploadAudio(audioPath)
                }

                override fun onFail(errorMsg: String) {
                    dismissLoading()
                    errorMessage = getString(R.string.ai_gen_subtitle_failed_extract_audio_fail)
                    status = 4
                }
            })
        } else {
            val mediaPrefix = MediaUrlChecker.findKnownPrefix(path)
            if (!mediaPrefix.isNullOrBlank()) {
                uploadAudio(videoFilePath)
            } else {
                errorMessage = "not media file"
                status = 4
            }
        }
    }

    /**
     * The upload is tried twice with the same file name. The loading indicator stays up through
     * the second try, and only a second failure sets status 4.
     */
    private fun uploadAudio(audioPath: String) {
        showLoading("")
        AccountApi.uploadFile(audioPath, object : HttpResult<FileInfo> {
            override fun onSuccess(fileInfo: FileInfo) {
                dismissLoading()
                submitGenTask(fileInfo)
            }

            override fun onFail(errorMessage: String?, e: Exception?) {
                AccountApi.uploadFile(audioPath, object : HttpResult<FileInfo> {
                    override fun onSuccess(fileInfo: FileInfo) {
                        dismissLoading()
                        submitGenTask(fileInfo)
                    }

                    override fun onFail(errorMessage: String?, e: Exception?) {
                        dismissLoading()
                        this@AiGenerateSubTitleActivity.errorMessage = getString(R.string.ai_gen_subtitle_failed_upload_audio_fail)
                        status = 4
                    }
                }, File(audioPath).name)
            }
        }, File(audioPath).name)
    }

    private fun submitGenTask(fileInfo: FileInfo) {
        // The request carries the uploaded file's id (0 when missing), the duration in seconds,
        // and the short codes of both languages, "" when one is not chosen.
        val req = AISubtitleGenTaskReq(
            taskName,
            fileInfo.id.orZero().toInt(),
            0,
            videoDurationSeconds,
            audioLanguage?.lanWithShort ?: "",
            true,
            translationLanguage?.lanWithShort ?: ""
        )

        showLoading("")
        // Also tried twice. On success, status 1 opens the queue dialog before the record is
        // saved; after a second failure the server's message is used when present.
        generateSubtitleTask(req, object : HttpResult<AISubtitleGenTaskInfo> {
            override fun onSuccess(result: AISubtitleGenTaskInfo) {
                dismissLoading()
                genTaskInfo = result
                status = 1
                saveRecord(result, fileInfo)
            }

            override fun onFail(errorMessage: String?, e: Exception?) {
                generateSubtitleTask(req, object : HttpResult<AISubtitleGenTaskInfo> {
                    override fun onSuccess(result: AISubtitleGenTaskInfo) {
                        dismissLoading()
                        genTaskInfo = result
                        status = 1
                        saveRecord(result, fileInfo)
                    }

                    override fun onFail(errorMessage: String?, e: Exception?) {
                        dismissLoading()
                        // Qualified so it assigns the activity field and not the callback
                        // parameter of the same name.
                        this@AiGenerateSubTitleActivity.errorMessage = errorMessage ?: getString(R.string.ai_gen_subtitle_warn_msg_submit_fail)
                        status = 4
                    }
                })
            }
        })
    }

    private fun saveRecord(task: AISubtitleGenTaskInfo, fileInfo: FileInfo) {
        val account = AccountManager.account
        // The record is stored under the account objectId and the video identifier, the same pair
        // restoreLastTask searches by, so reopening this video restores the task.
        val record = AIGenerateSubtitleRecord(
            task.title ?: "",
            videoUniqueIdentifier,
            account?.objectId ?: "",
            fileInfo.id.orZero(),
            fileInfo.fileUrl ?: "",
            videoFilePath,
            task.id.orZero()
        )
        AiSubtitleRecordStore.upsert(account?.objectId ?: "", record)
        AiSubtitleNotifyManager.startDownloadTimeUpdater()
    }

    /**
     * The hint comes from the account's extra info, not from checkInfo, and missing values show as
     * 0. It is hidden without an account and refreshed on create and after each successful balance
     * fetch.
     */
    private fun refreshUsageHint() {
        val account = AccountManager.account
        if (account == null) {
            binding.tvRemindUseage.visibility = View.GONE
        } else {
            binding.tvRemindUseage.visibility = View.VISIBLE
            val info = account.parseAccountExtraInfo()
            val time = getString(R.string.ai_gen_subtitle_remind_useage)
                .replace("{a}", "${info?.aiSubtitleDuration.orZero().toInt()}")
            val points = account.parseAccountExtraInfo()
            binding.tvRemindUseage.text = time.replace("{b}", "${points?.points.orZero().toInt()}").replacePlaceholder()
        }
    }

    private fun restoreLastTask() {
        val account = AccountManager.account
        // Without an account the lookup uses "" as the account key.
        val record = AiSubtitleRecordStore.findByAccountAndVideo(account?.objectId ?: "", videoUniqueIdentifier)
        if (record != null) {
            showLoading("")
            getSubtitleTask(record.taskId, object : HttpResult<AISubtitleDetailResponse> {
                override fun onSuccess(detail: AISubtitleDetailResponse) {
                    taskDetail = detail.data
                    // The server's message is kept only for the failed status, so the failure
                    // branch can show it.
                    if (taskDetail?.status == 4) {
                        errorMessage = taskDetail?.errorMsg
                    }
                    // Missing data gives -1, the unknown state, which disables the controls and
                    // shows a warning.
                    status = taskDetail?.status ?: -1
                    dismissLoading()
                }

                override fun onFail(errorMessage: String?, e: Exception?) {
                    status = -1
                    dismissLoading()
                }
            })
            // The balance loads alongside the task, without a callback, so a later submit can use
            // the cache.
            fetchCheckInfo()
        } else {
            status = 0
            fetchCheckInfo()
        }
    }
}
