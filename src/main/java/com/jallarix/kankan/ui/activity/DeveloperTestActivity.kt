/*
 * An activity that runs only when the local test-environment flag is on or the remote config asks
 * for the developer view. It checks this in onCreate and again in onResume, and finishes itself if
 * neither holds. Its controls grant points through KankanApi, switch the app's environment, and
 * open a typed URL in the player, the in-app web view or an external handler. A document picker
 * loads two subtitle files, merges them, writes the result as an .srt and shares it. The picker
 * launcher is registered in onCreate and unregistered in onDestroy.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import app.api.AppConfigStore
import ext.isTrue
import app.http.callback.KankanApi
import app.http.callback.PointsManager
import app.media.MediaUrlChecker
import app.media.SubtitleFileManager
import app.media2.AppSettings
import subtitle.parser.SubtitleLoader
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppIntents
import app.core.ShareHelper
import app.utils2.UriUtil
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityDeveloperTestBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.MyApplication
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.GivePointResult
import com.jallarix.kankan.model.VideoUrlInfo

import java.io.File

class DeveloperTestActivity : BaseActivity() {

    /**
     * Nullable so onDestroy can release it. It stays null when onCreate returns early, which is
     * why every use is a safe call.
     */
    private var filePickerLauncher: ActivityResultLauncher<Array<String>>? = null

    private lateinit var binding: ActivityDeveloperTestBinding

    companion object {

        /**
         * The mode check happens inside the activity, so callers can start it without checking
         * developer mode themselves.
         */
        fun start(context: Context) {
            val intent = Intent(context, DeveloperTestActivity::class.java)
            AppIntents.startActivitySafely(context, intent)
        }
    }

    /**
     * Evaluated fresh on each read. The config chain is null-safe, and its result goes through
     * isTrue() before being combined with the local flag.
     */
    val isDeveloperModeEnabled: Boolean
        get() {
            return (AppSettings.isTestEnvironment)
                    || AppConfigStore.getConfig()?.androidAppConfig?.showDeveloperView.isTrue()
        }

    // Opens the document picker at the root of primary external storage
    inner class OpenDocumentsWithInitialUri :
        ActivityResultContracts.OpenMultipleDocuments() {
        /**
         * Builds the standard open-multiple-documents intent for the given MIME types and adds
         * only the initial-location extra.
         */
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            intent.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI,
                Uri.parse("content://com.android.externalstorage.documents/document/primary:")
            )
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning before inflation leaves binding and filePickerLauncher unset. onDestroy
        // touches only the launcher, through a safe call.
        if (!isDeveloperModeEnabled) {
            finish()
            return
        }

        binding = ActivityDeveloperTestBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        setTitle("开发者模式")
        addTitleBackButton()
        binding.lyGivePoints.visibility = View.GONE
        binding.btnGivePoints.setOnClickListener {
            // Entering "50" sends a request for 50 points. "0" or a negative number sends nothing.
            val points = binding.etGivePoints.text.toString().toInt()
            if (points > 0) {
                KankanApi.givePoints(points, object : HttpResult<GivePointResult?> {

                    override fun onSuccess(result: GivePointResult?) {
                        // A null result shows no toast and leaves the stored points unchanged.
                        if (null == result) return

                        ToastUtils.success(
                            activity,
                            "赠送成功  +${result.addedPoints}   总积分=${result.pointsBalance}"
                        )
                            .show()
                        // The stored balance is replaced with the server's total, not increased by
                        // addedPoints.
                        PointsManager.setPoints(result.pointsBalance)
                    }

                    override fun onFail(error: String?, throwable: Exception?) {
                        ToastUtils.error(
                            activity,
                            "赠送失败  $error"
                        )
                            .show()
                    }
                })
            }
        }

        val appSettings = AppSettings

        binding.swTestEnv.isChecked = appSettings.isTestEnvironment
        binding.swTestEnv.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.isTestEnvironment = isChecked
            // Called after the flag is written so the refresh sees the new value. With the remote
            // flag off, turning this off also makes the next onResume close the screen.
            MyApplication.refreshEnvironment()
        }

        binding.btnOpenUrl.setOnClickListener {
            val url = binding.etUrl.text.toString()
            if (!url.isNullOrBlank()) {
                if (url.startsWith("http")) {
                    val urlPrefix = MediaUrlChecker.findStreamPrefix(url)
                    if (!urlPrefix.isNullOrBlank() || url.endsWith(".m3u8") || url.contains(".m3u8?")) {
                        PlayerActivity.playUrlVideo(VideoUrlInfo(url))
                    } else {
                        KanKanWebviewActivity.start(this, url)
                    }
                } else {
                    AppIntents.openWebUri(this, url)
                }
            }

        }

        binding.swShowTestProducts.isChecked = appSettings.isDeveloperViewEnabled
        binding.swShowTestProducts.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setStpsEnabled(isChecked)
        }

        // Merges two picked subtitle files into one .srt and shares it
        filePickerLauncher =
            registerForActivityResult(
                OpenDocumentsWithInitialUri()
            ) { uris: List<Uri>? ->
                if (null != uris && 2 == uris.size) {
                    // A file is kept only if its name passes hasYtencPrefix and it loads at least
                    // one frame. Two picked files can therefore still leave fewer than two lists.
                    val subtitleList = ArrayList<List<SubTitleFrame>>()

                    for (uri in uris) {
                        val fileName = UriUtil.getFileName(uri)
                        if (MediaUrlChecker.hasYtencPrefix(fileName)) {
                            val uriString = uri.toString()
                            val loadedSubtitles = SubtitleLoader.load(uriString, null)

                            if (loadedSubtitles.size > 0) {
                                subtitleList.add(loadedSubtitles)
                            }
                        }
                    }

                    // With zero or one usable list, nothing is merged, written or shared.
                    if (subtitleList.size > 1) {
                        val subtitles1 = subtitleList.get(0)
                        val subtitles2 = subtitleList.get(1)

                        val mergedSubtitles =
                            SubtitleFileManager.mergeSubtitles(
                                subtitles1,
                                subtitles2
                            )

                        // The name comes from the current time in milliseconds, so each merge
                        // writes a new file in subtitlesDir.
                        val file = File(
                            StoragePaths.subtitlesDir,
                            "${System.currentTimeMillis()}.srt"
                        )
                        SubtitleFileManager.writeToFile(mergedSubtitles, file, null)
                        // Sharing happens only if the write actually produced the file.
                        if (file.exists()) {

                            ShareHelper.INSTANCE.shareFile(
                                this,
                                file,
                                null,
                                null
                            )
                        }
                    }
                }
            }

        binding.btnMergeSubtitle.setOnClickListener {

            filePickerLauncher?.launch(
                arrayOf("*/*")
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        filePickerLauncher?.unregister()
        filePickerLauncher = null
    }

    override fun onResume() {
        super.onResume()

        // Rechecked on every resume, so a change to either flag made elsewhere closes this screen
        // when the user returns.
        if (!isDeveloperModeEnabled) {
            finish()
            return
        }
    }
}
