/*
 * Lets the user edit the note and collected flag of one subtitle frame found by id in SrtxCache,
 * and on save stores the frame and may rewrite the subtitle file on disk. The start helper passes
 * the frame id and an AI-explain flag as extras. onCreate loads the frame in the background, keeps
 * it in the frame field and binds it to the views on the UI thread. onOptionsItemSelected compares
 * the views with that field to decide what to save.
 */
package com.jallarix.common.ui.activity.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.config2.LanguageConfig
import app.databinding.EditNoteBinding
import app.media.SubtitleFileManager
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import com.jallarix.common.model.EventNoteClickAiExplain
import com.jallarix.common.model.SubTitleFrame
import cache.SrtxCache
import ext.onClick
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.util.Locale

class EditNoteActivity : BaseActivity() {

    private lateinit var binding: EditNoteBinding
    /**
     * Stays null until the background lookup in onCreate finds the frame; while it is null, save
     * only closes the screen.
     */
    private var frame: SubTitleFrame? = null

    /**
     * Newlines in the two-line text become HTML breaks before rendering; tapping the icon only
     * flips its selected state, which save reads back later.
     */
    private fun bindFrameToViews(frame: SubTitleFrame) {
        binding.etNote.setText(frame.note)
        binding.tvSubTitle.text =
            Html.fromHtml(frame.showTwoLineText.replace("\n", "<br>"))
        binding.ivCollect.isSelected = frame.isCollected
        binding.ivCollect.onClick {
            binding.ivCollect.isSelected = !binding.ivCollect.isSelected
        }
    }

    companion object {
        /**
         * The extra keys here must match the ones read in onCreate; haveAiExplain defaults to
         * false, which hides the AI explain button.
         */
        fun start(context: Context, subTitleFrameId: Long, haveAiExplain: Boolean = false) {
            val starter = Intent(context, EditNoteActivity::class.java)
            starter.putExtra("SubTitleFrameId", subTitleFrameId)
            starter.putExtra("haveAiExplain", haveAiExplain)
            AppIntents.startActivitySafely(context, starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EditNoteBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "添加笔记"

        doAsync {
            // A missing extra gives id 0; when no frame is found, the screen closes without
            // binding any views.
            val frame = SrtxCache.findFrame(intent.getLongExtra("SubTitleFrameId", 0))
            if (frame == null) {
                finish()
                return@doAsync
            }
            this@EditNoteActivity.frame = frame
            uiThread {
                bindFrameToViews(frame)

                val haveAiExplain = getIntentBoolean("haveAiExplain", false)
                if (haveAiExplain) {
                    binding.tvAiExplain.visibility = View.VISIBLE
                    // Posts the frame on the event bus and closes, so note edits not yet saved are
                    // not stored.
                    binding.tvAiExplain.onClick {
                        EventBusHelper.postEvent(EventNoteClickAiExplain(frame))
                        finish()
                    }
                } else {
                    binding.tvAiExplain.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_edit_notes, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val frame = frame
            if (frame != null) {
                // The frame is saved only if the note text or the collected icon differs from the
                // loaded values.
                val noteTextChanged = binding.etNote.text.toString() != frame.note
                val collectChanged = binding.ivCollect.isSelected != frame.isCollected
                if (noteTextChanged || collectChanged) {
                    frame.note = binding.etNote.text.toString()
                    frame.isCollected = binding.ivCollect.isSelected
                    SrtxCache.save(frame, noteTextChanged || collectChanged)

                    // Only a changed note rewrites the file; a change to the collected flag alone
                    // is stored only in the cache.
                    if (noteTextChanged) {
                        // srtxObjectId is used as the subtitle file path, so the rewrite needs it
                        // non-blank and the file present and writable.
                        val srcFile = File(frame.srtxObjectId ?: "")
                        val id = frame.srtxObjectId
                        if (id != null && !id.isBlank() &&
                            srcFile.exists() && srcFile.canWrite()
                        ) {
                            val frames = SrtxCache.loadFrames(frame.srtxObjectId)
                            val name = FileUtils2.stripExtension(srcFile.getName())
                            // The full name is lowercased so that the extension check also matches
                            // upper-case names such as ".SRT".
                            val ext = srcFile.getName().lowercase(Locale.getDefault())
                            if (ext.endsWith(".srt") ||
                                ext.endsWith(".srtx")
                            ) {
                                // Writes to a sibling name.cache.srt first, after removing any
                                // leftover copy, so the original stays until the new file is
                                // written.
                                val dstFile = File(srcFile.parentFile, name + ".cache.srt")
                                if (dstFile.exists()) {
                                    dstFile.delete()
                                }
                                SubtitleFileManager.writeToFile(
                                    frames as MutableList<SubTitleFrame>,
                                    dstFile,
                                    LanguageConfig.sourceLanguage
                                )

                                // The source is replaced only when the new file is longer than six
                                // bytes per frame, for example over 600 bytes for 100 frames;
                                // otherwise the original and the cache file both remain.
                                if (dstFile.exists() && dstFile.length() > frames.size * 6) { // 写入成功
                                    srcFile.delete()
                                    dstFile.renameTo(srcFile)
                                }
                            } else {
                                // Files with other extensions go through convertToSrtx with the
                                // reloaded frames.
                                SubtitleFileManager.convertToSrtx(srcFile, frames as MutableList<SubTitleFrame>)
                            }
                        }
                    }
                }
            }
            // Closes the screen after save whether or not anything changed.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
