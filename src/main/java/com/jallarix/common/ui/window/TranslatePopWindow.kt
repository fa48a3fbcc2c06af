/*
 * Shows a word translation in a popup that slides up from the bottom of the screen. The
 * companion's showWord requests a translation; on success it builds the popup, fills it through
 * showTranslation, shows it and posts a pause-video event, and on failure it runs the caller's
 * fallback. onCreateContentView sizes the layout by orientation and binds the lateinit views that
 * showTranslation later fills. The add/remove button toggles the word in NewWordManager through
 * AddWordClickListener, which calls back into updateAddWordButton to swap icon and tint.
 */
package com.jallarix.common.ui.window

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.NewWord
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.widget.AutoLineLayout
import com.jallarix.common.ui.widget.maxheightscrollview.MaxHeightScrollView
import app.flag.Flags
import app.dict.newword.NewWordManager
import razerdp.basepopup.BasePopupWindow
import translate.Translator
import app.util2.DrawableUtils
import app.utils2.EventBusHelper
import org.jetbrains.anko.textColorResource

class TranslatePopWindow : BasePopupWindow {
    /**
     * Set by showTranslation and read by the more-link click, so the click uses the most recently
     * shown translation.
     */
    private var translation: BaseTranslation? = null
    private lateinit var tvKey: TextView
    private lateinit var tvPhonetic: TextView
    private lateinit var tvExplains: TextView
    private lateinit var btnClose: View
    private lateinit var tvMore: View
    private lateinit var btnAddNewWord: ImageView
    private lateinit var lyExamTypes: AutoLineLayout

    constructor(dialog: Dialog) : super(dialog)

    constructor(context: Context) : super(context)

    override fun onCreateContentView(): View {
        val viewRoot = createPopupById(R.layout.pop_translation)

        val viewBox = viewRoot.findViewById<View>(R.id.cvRoot)
        val orientation = viewRoot.resources.configuration.orientation
        var width: Int
        var maxHeight: Int
        // Landscape gets a wider box (500dp) but a shorter explanation area (160dp) than portrait
        // (320dp wide, 300dp). Width is converted to pixels, while maxHeight stays in dp because
        // setMaxHeightDp takes dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = dipToPx(500.0f).toInt()
            maxHeight = 160
        } else {
            width = dipToPx(320.0f).toInt()
            maxHeight = 300
        }
        // Only the width is overridden, on the layout params cvRoot already has from inflation.
        viewBox.layoutParams.width = width
        viewRoot.findViewById<MaxHeightScrollView>(R.id.svExplains).setMaxHeightDp(maxHeight)

        tvKey = viewRoot.findViewById(R.id.tvKey)
        tvPhonetic = viewRoot.findViewById(R.id.tvPhonetic)
        tvExplains = viewRoot.findViewById(R.id.tvExplains)
        btnClose = viewRoot.findViewById(R.id.btnClose)
        btnAddNewWord = viewRoot.findViewById(R.id.btnAddNewWord)
        lyExamTypes = viewRoot.findViewById(R.id.lyExamTypes)
        tvMore = viewRoot.findViewById(R.id.tvMore)

        lyExamTypes.setSpacing(dipToPx(2.0f).toInt(), dipToPx(4.0f).toInt())

        btnClose.setOnClickListener { v -> dismiss() }
        // Nothing happens when there is no URL. Otherwise the web page is opened and the popup
        // dismissed.
        tvMore.setOnClickListener { v ->
            val url = translation?.moreUrl
            if (url != null) {
                WebviewActivity.start(v.context, url)
                dismiss()
            }
        }
        // Taps on the outer root area dismiss the popup, as do outside touches once onBeforeShow
        // has set outside dismissal.
        viewRoot.findViewById<View>(R.id.flRoot).setOnClickListener { v -> dismiss() }

        return viewRoot
    }

    override fun onBeforeShow(): Boolean {
        // Centered horizontally and pinned to the bottom, matching the slide-in and slide-out
        // animations.
        setPopupGravity(Gravity.CENTER or Gravity.BOTTOM)
        setOutSideTouchable(true)
        setOutSideDismiss(true)
        return super.onBeforeShow()
    }

    /**
     * 定义弹窗的 showmAnimation(如果有的话)
     *
     * @return 一个 showAnim 对象
     */
    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow()
    }

    /**
     * 定义弹窗的 dismiss mAnimation(如果有的话)
     *
     * @return 一个 dismiss 对象
     */
    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss()
    }

    /**
     * A null translation clears the key and explanation text, hides the phonetic line, the more
     * link and the add button, and leaves no exam tags.
     */
    fun showTranslation(translation: BaseTranslation?) {
        this.translation = translation
        tvKey.text = translation?.word?.toLowerCase()
        val phonetic = translation?.phoneticInfo
        if (phonetic.isNullOrBlank()) {
            tvPhonetic.visibility = View.GONE
        } else {
            tvPhonetic.visibility = View.VISIBLE
            tvPhonetic.text = phonetic
        }
        tvExplains.text = translation?.getJoinExplains("\n")
        val moreUrl = translation?.moreUrl
        // The more link shows only when the URL is non-blank and Flags.enabled is false.
        if (!moreUrl.isNullOrBlank() && !Flags.enabled) {
            tvMore.visibility = View.VISIBLE
        } else {
            tvMore.visibility = View.GONE
        }

        val word = translation?.word
        if (word.isNullOrBlank()) {
            btnAddNewWord.visibility = View.GONE
        } else {
            btnAddNewWord.visibility = View.VISIBLE
            // The initial icon reflects whether the word is already saved. The listener is
            // replaced on every call, so it always holds the current word, and translation is
            // non-null here because the word came from it.
            updateAddWordButton(NewWordManager.findNewWord(word) != null)
            btnAddNewWord.setOnClickListener(AddWordClickListener(btnAddNewWord, word, this, translation!!))
        }

        // Old tags are cleared first, so repeated calls do not pile up tags from earlier words.
        lyExamTypes.removeAllViews()
        if (translation != null) {
            val examTypes = translation.exam_type
            if (examTypes != null) {
                for (tag in examTypes) {
                    val tagView = createExamTypeView()
                    tagView.text = tag
                    lyExamTypes.addView(tagView)
                }
            }
        }
    }

    /**
     * The text size is set in pixels after converting 10dp, so it scales with screen density but
     * not with the user's font scale.
     */
    fun createExamTypeView(): TextView {
        val textView = TextView(context)
        textView.setBackgroundResource(R.color.yellow_red)
        textView.setPadding(dipToPx(3.0f).toInt(), dipToPx(1.0f).toInt(),
                dipToPx(3.0f).toInt(), dipToPx(1.0f).toInt())
        textView.textColorResource = R.color.white
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(10.0f))
        return textView
    }

    /**
     * Each click checks NewWordManager instead of a cached flag. For example, a saved word is
     * removed and the icon turns to add, while an unsaved word is stored with language "en" and
     * its explanations joined by a full-width semicolon.
     */
    class AddWordClickListener(private val ivNewWord: ImageView,
                               private val mWord: String,
                               private val dialog: TranslatePopWindow,
                               private val translation: BaseTranslation) : View.OnClickListener {
        override fun onClick(v: View) {
            val word = NewWordManager.findNewWord(mWord)
            if (word != null) {
                NewWordManager.removeWord(mWord)
                dialog.updateAddWordButton(false)
            } else {
                NewWordManager.addNewWord(NewWord("en", mWord, translation.getJoinExplains("；")))
                dialog.updateAddWordButton(true)
            }
        }

    }

    /**
     * true shows the remove icon tinted yellow_red, and false shows the add icon tinted app_blue.
     */
    fun updateAddWordButton(isAdded: Boolean) {
        val newWordIcon: Int
        val color: Int
        if (isAdded) {
            newWordIcon = R.mipmap.ic_remove_newword
            color = R.color.yellow_red
        } else {
            newWordIcon = R.mipmap.ic_add_newword
            color = R.color.app_blue
        }
        btnAddNewWord.setImageResource(newWordIcon)
        DrawableUtils.tintImageView(btnAddNewWord, color)
    }

    companion object {
        /**
         * Translates from an auto-detected language into "zh-CHS". A new popup is built from the
         * given context for each successful result.
         */
        fun showWord(context: Context, word: String, errorToNormal: Runnable?) {
            Translator.translate(word, "auto", "zh-CHS",
                    object : HttpResult<BaseTranslation> {
                        override fun onSuccess(translation: BaseTranslation) {
                            val pop = TranslatePopWindow(context)
                            pop.showTranslation(translation)
                            pop.showPopupWindow()

                            //暂停播放
                            EventBusHelper.postEvent(EventPauseVideoBecauseCover())
                        }

                        // The message and cause are ignored. With a null errorToNormal, a failure
                        // shows nothing at all.
                        override fun onFail(message: String?, cause: Exception?) {
                            if (errorToNormal != null) {
                                errorToNormal.run()
                            }
                        }
                    })
        }
    }


}
