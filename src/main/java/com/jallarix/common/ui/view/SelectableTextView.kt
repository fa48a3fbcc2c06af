/*
 * A text view that opens a word lookup on a short tap and shows a custom action menu on a
 * long-press selection. onTouchEvent compares each press with the long-press timeout. A quick tap
 * sets clickHandled, resolves the touched word through wordFinder, briefly highlights it and opens
 * WordDialog, preferring a longer saved new word that covers the tap. A selection gets its menu
 * rebuilt in onPrepareActionMode, and onActionItemClicked runs the chosen item. Every path ends in
 * finishSelection. The view is registered on the event bus only while attached, so an
 * EventActivityClicked can close an open menu.
 */
package com.jallarix.common.ui.view

import app.util2.ClipboardUtils
import app.utils2.EventBusHelper
import util.NumberUtils
import app.media.WordClickResolver
import app.state.RuntimeState
import app.config2.LanguageConfig
import app.dict.lookup.WordDialog
import app.translation.NewWordRepository
import listeners.ActionMenuListener
import listeners.TranslateInterceptor
import util.StringUtils

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.appcompat.widget.AppCompatTextView

import com.jallarix.common.R
import com.jallarix.common.model.EventActivityClicked
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.ui.activity.webview.WebviewActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Maps a touch event to the word under it, returning the word with its from and to character
     * offsets.
     */
    private val wordFinder = WordClickResolver()

    fun setActionMenuListener(actionMenuListener: ActionMenuListener?) = Unit
    private var translateInterceptor: TranslateInterceptor? = null
    /**
     * Set on each ACTION_DOWN and read on ACTION_UP to measure how long the press lasted.
     */
    private var lastTouchDownTime: Long = 0
    /**
     * Reset on every down and set true only by a quick up; onSelectionChanged also reads it to
     * drop selections that a tap creates.
     */
    private var clickHandled = false
    /**
     * Holds the menu from onCreateActionMode until onDestroyActionMode, so finishSelection(null)
     * and the event handler can close it.
     */
    private var actionMode: ActionMode? = null
    private var clickTranslateEnabled = true

    init {
        setTextIsSelectable(true)
        setOnKeyListener(null)
        setFocusable(0)
        setFocusableInTouchMode(true)
        val callback = object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                item?.let {
                    when (item.itemId) {
                        R.id.action_copy -> ClipboardUtils.copy(getSelectedText())
                        R.id.action_word_search -> {
                            val sword = getSelectedText()
                            // return@let skips only the action; finishSelection below still runs,
                            // so a blank selection just closes the menu.
                            if (StringUtils.isBlank(sword)) return@let
                            WebviewActivity.searchEncoded(context, sword)
                        }
                        R.id.action_baidu_search -> {
                            val sword = getSelectedText()
                            if (StringUtils.isBlank(sword)) return@let
                            WebviewActivity.searchBaidu(context, sword)
                        }
                        R.id.action_new_word_add -> {
                            val sword = getSelectedText()
                            if (StringUtils.isBlank(sword)) return@let
                            NewWordRepository.addWord(LanguageConfig.getSourceLanguage(), sword)
                        }
                        R.id.action_new_word_delete -> {
                            val sword = getSelectedText()
                            if (StringUtils.isBlank(sword)) return@let
                            NewWordRepository.deleteWord(sword, false)
                        }
                        R.id.action_kann_translate -> {
                            // Unlike the other branches, this one trims the selection before
                            // checking it and looking it up.
                            val sword = getSelectedText().trim().toString()
                            if (StringUtils.isBlank(sword)) return@let
                            // When the interceptor reports true, the lookup is skipped, but the
                            // menu still closes.
                            if (NumberUtils.isTrue(translateInterceptor?.intercept())) return@let
                            WordDialog.lookupWord(sword, LanguageConfig.getSourceLanguage(), LanguageConfig.getTargetLanguage(), text.toString(), null)
                        }
                    }
                }
                // Runs for every item, including action_cancel, which has no branch of its own, so
                // cancel only closes the menu.
                finishSelection(mode)
                return true
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                actionMode = mode
                // Posted each time a selection menu opens.
                EventBusHelper.postEvent(EventPauseVideoBecauseCover())
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                actionMode = null
                this@SelectableTextView.clearFocus()
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                val sword = getSelectedText().trim().toString()
                menu?.let { menu ->
                    menu.clear()
                    // The menu is cleared and rebuilt on every prepare, so it shows only the items
                    // valid for the current selection.
                    menu.add(0, R.id.action_copy, 0, "拷贝").also { it?.setEnabled(true) }

                    // Apostrophes and spaces are removed first, so short phrases and contractions
                    // still qualify. A cleaned length of 10 needs countLetters to return at least
                    // 9. An empty selection gives 0 >= 0, so the item is still added.
                    val cleanSword = sword.replace("'", "").replace(" ", "")
                    if (app.utils2.StringUtils.countLetters(cleanSword) >= cleanSword.length * 0.9)
                        menu.add(0, R.id.action_kann_translate, 0, "查词").also { it?.setEnabled(true) }

                    // The two search items are added only while RuntimeState.enabled is false.
                    if (!RuntimeState.enabled) {
                        menu.add(0, R.id.action_word_search, 0, "有道翻译").also { it?.setEnabled(true) }
                        menu.add(0, R.id.action_baidu_search, 0, "百度").also { it?.setEnabled(true) }
                    }
                    menu.add(0, R.id.action_cancel, 0, "取消").also { it?.setEnabled(true) }
                }
                return true
            }
        }
        setCustomSelectionActionModeCallback(callback)
    }

    /**
     * Returns an empty string unless end is past start, which covers no selection, where both
     * offsets are -1.
     */
    private fun getSelectedText(): String {
        val start = selectionStart
        val end = selectionEnd
        return if (end > start) text?.subSequence(start, end).toString() else ""
    }

    fun finishSelection(actionMode: ActionMode?) {
        // An explicitly passed mode wins; null falls back to the stored one, which may already be
        // null.
        val currentMode = actionMode ?: this.actionMode
        currentMode?.finish()
        if (text is Spannable) {
            Selection.removeSelection(text as Spannable)
        }
        clearFocus()
    }

    fun highlightWord(matchedWord: MatchedWord) {
        if (text == null || text !is Spannable) return
        // This span instance is captured so that the delayed removal removes exactly the span
        // added here.
        val span = BackgroundColorSpan(resources.getColor(R.color.app_blue))
        // An empty or negative range is not painted, but the removal is still scheduled.
        if (matchedWord.from >= 0 && matchedWord.from < matchedWord.to) {
            try {
                (text as Spannable?)?.setSpan(span, matchedWord.from, matchedWord.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Removes the highlight after 500 ms, so it shows as a short flash.
        postDelayed({
            try {
                (text as Spannable?)?.removeSpan(span)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }, 500)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to window attachment and undone in onDetachedFromWindow, so a
        // detached view receives no events.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventActivityClicked) {
        // Acts only while a selection menu is open.
        actionMode?.let { finishSelection(null) }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (selStart >= 0 && selStart < selEnd) {
            // A non-empty selection that appears after a quick tap is cleared at once, so a tap
            // never leaves text selected.
            if (clickHandled) finishSelection(null)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchDownTime = System.currentTimeMillis()
                clickHandled = false
            }

            MotionEvent.ACTION_UP -> {
                val duration = System.currentTimeMillis() - lastTouchDownTime
                // A press no longer than the long-press timeout counts as a tap; a longer one is
                // left to the selection handling in super.
                if (duration <= ViewConfiguration.getLongPressTimeout()) {
                    onVisibilityChanged(this, GONE)
                    callOnClick()
                    clickHandled = true
                } else {
                    clickHandled = false
                }
            }
        }
        // clickHandled stays true through a quick tap's ACTION_UP, so the lookup below runs once
        // per tap.
        if (clickHandled) {
            if (event != null && clickTranslateEnabled) {
                val matched = wordFinder.findWordAtTouch(this, event)
                if (matched != null && !StringUtils.isBlank(matched.word)) {
                    highlightWord(matched)
                    if (!NumberUtils.isTrue(translateInterceptor?.intercept())) {
                        val spanner = text as Spannable?

                        // Prefer a longer saved new word covering the tapped word
                        var foundNewWord = false
                        if (spanner != null) {
                            // For example, tapping a word inside a longer saved phrase finds that
                            // phrase's ClickableSpan over the matched range. Each qualifying span
                            // opens its own dialog.
                            spanner.getSpans(matched.from, matched.to, ClickableSpan::class.java)?.forEach {
                                val sword = spanner.subSequence(spanner.getSpanStart(it), spanner.getSpanEnd(it)).toString()
                                // A span is skipped if its text is blank, is no longer than the
                                // tapped word, or is not a saved new word.
                                if (StringUtils.isBlank(sword) || sword.length <= matched.word.length || !NewWordRepository.containsWord(sword)) return@forEach
                                WordDialog.lookupWord(sword, LanguageConfig.getSourceLanguage(), LanguageConfig.getTargetLanguage(), text.toString(), null)
                                foundNewWord = true
                            }
                        }
                        // Falls back to the tapped word only when no covering saved word was
                        // looked up.
                        if (!foundNewWord)
                            WordDialog.lookupWord(matched.word, LanguageConfig.getSourceLanguage(), LanguageConfig.getTargetLanguage(), text.toString(), null)
                    }
                } else {
                    // The interceptor hears about a miss only when no word was found under the
                    // touch.
                    translateInterceptor?.onTouchMiss()
                }
            }
            // Every tap ends here, whether or not a lookup ran.
            finishSelection(null)
        }
        // Taps are consumed without reaching super. Other events go to super, and any exception it
        // throws is printed and the event is treated as consumed.
        return if (clickHandled) true else
            try {
                super.onTouchEvent(event)
            } catch (e: Throwable) {
                e.printStackTrace()
                true
            }
    }

    fun setClickTranslate(clickTranslate: Boolean) {
        // When false, taps still close selections but trigger no lookup and no miss callback.
        clickTranslateEnabled = clickTranslate
    }

    fun setTranslateInterceptor(translateInterceptor: TranslateInterceptor) {
        this.translateInterceptor = translateInterceptor
    }
}
