/*
 * Shows the frames of one subtitle file as a list and, in selection mode, lets the user confirm
 * that file and hand its uri back to the caller. Callers launch it through start for viewing or
 * startForResult for selecting; both pack the same extras that onCreate reads back. onCreate
 * closes at once when the uri is missing, sets the toolbar title, then parses the subtitles on a
 * background thread. Back on the UI thread it either fills the list with frames that have subtitle
 * text or finishes.
 */
package com.jallarix.common.ui.activity.subtitle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.databinding.AllSubtitleListBinding
import app.config2.StoragePaths
import app.media.SubtitleFileManager
import app.utils2.AppIntents
import app.utils2.UriUtil
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.model.SubTitleFrame
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SubTitleDetailActivity : BaseActivity() {

    /**
     * Raw string from the "Uri" extra, returned unchanged as "SelectedUrl" when the user confirms.
     */
    private var uri: String? = null
    private var uriLanguage: String? = null

    private var title: String? = null

    private val subtitleFrames: ArrayList<SubTitleFrame> = ArrayList()

    private var tingleeSrtxObjectId: String? = null
    private  var  ReasonStr:String?=null;
    private var isSelect = false
    private lateinit var binding: AllSubtitleListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AllSubtitleListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        val uri = intent.getStringExtra("Uri")
        this.uri = uri;

        // A missing or blank uri ends the activity before any other extra is read or parsing
        // starts.
        if (uri == null || uri.isNullOrBlank()) {
            finish()
            return
        }
        this.tingleeSrtxObjectId = intent.getStringExtra("TingleeSrtxObjectId")
        this.uriLanguage = intent.getStringExtra("UriLanguage")
        this.ReasonStr=intent.getStringExtra("SelectForUseReason");
        this.isSelect = intent.getBooleanExtra("IsSelect", false)
        this.title = intent.getStringExtra("Title") ?: ""
        // Fallback title: when the "Title" extra is absent or blank, the file name derived from
        // the uri is shown.
        if (this.title.isNullOrBlank()) this.title = UriUtil.getFileName(Uri.parse(this.uri))

        // The reason text, which only startForResult supplies, takes precedence over the title in
        // the toolbar.
        setTitle(if (!ReasonStr.isNullOrBlank()) ReasonStr else this.title)
        addTitleBackButton();

        // 确认按钮仅在选择字幕时可见
        binding.btnConfirm.visibility = if (isSelect) {
            View.VISIBLE
        }else {
            View.GONE
        }
        binding.btnConfirm.setOnClickListener {
            // 返回选择的字幕Uri
            val intent = Intent()
            intent.putExtra("SelectedUrl", this.uri)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        showLoading("字幕加载中")

        // Parsing may read files, so it runs off the main thread; the loading dialog stays up
        // until the uiThread block dismisses it.
        doAsync {
            var subTitleFramesForAscii = SubtitleFileManager.getOrParseSubtitles(
                uri, StoragePaths.externalDownloadDir,
                uriLanguage, tingleeSrtxObjectId)

            // Keeps only frames whose isHaveSubTitle is true; a null parse result stays null.
            var subTitleFrames = subTitleFramesForAscii?.filter {
                // 是否有脚本
                it.isHaveSubTitle
            }

            uiThread {
                dismissLoading()
                // When parsing returns null or every frame was filtered out, the activity finishes
                // without calling setResult, so a startForResult caller receives RESULT_CANCELED.
                if (!subTitleFrames.isNullOrEmpty()) {
                    showSubTitleFrames(subTitleFrames)
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Replaces any earlier contents of the activity's own list and hands that list to the
     * RecyclerView.
     */
    private fun showSubTitleFrames(allDatas: List<SubTitleFrame>) {
        subtitleFrames.clear()
        subtitleFrames.addAll(allDatas)
        binding.rvList.setDatas(subtitleFrames)
    }

    companion object {
        fun start(context: Context, uri: String, uriLanguage: String?, title: String?
                  , tingleeSrtxObjectId: String?) {
            val intent = Intent(context, SubTitleDetailActivity::class.java)
            if (title != null) intent.putExtra("Title", title)
            intent.putExtra("Uri", uri)
            if (tingleeSrtxObjectId != null) intent.putExtra("TingleeSrtxObjectId", tingleeSrtxObjectId)
            if (uriLanguage != null) intent.putExtra("UriLanguage", uriLanguage)
            // Viewing mode, so onCreate hides the confirm button.
            intent.putExtra("IsSelect", false)
            AppIntents.startActivitySafely(context, intent)
        }

        /**
         * No language is passed here, so parsing in this mode receives a null uriLanguage.
         */
        fun startForResult(activity: Activity, uri: String, title: String?, requestCode: Int
                           , tingleeSrtxObjectId: String?,selectForUseReason :String?=null) {
            val intent = Intent(activity, SubTitleDetailActivity::class.java)
            if (title != null) intent.putExtra("Title", title)
            intent.putExtra("Uri", uri)
            if (tingleeSrtxObjectId != null) intent.putExtra("TingleeSrtxObjectId", tingleeSrtxObjectId)
            intent.putExtra("IsSelect", true)

            // A null reason is still put; getStringExtra then returns null, so the title is used
            // instead.
            intent.putExtra("SelectForUseReason",selectForUseReason)

            AppIntents.startActivityForResultSafely(activity, intent, requestCode)
        }
    }

}
