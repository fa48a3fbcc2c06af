/*
 * Shows a bottom dialog with a word's translation, phonetics, explanations and exam tags, plus
 * buttons to speak the word, save it as a new word or open more detail. The companion's lookupWord
 * translates a word through WordTranslator. On success it builds a dialog, hands it the result
 * with setTranslation and shows it on the top activity. updateContent draws the content;
 * setTranslation calls it, but it does nothing until the view binding exists, and onViewCreated
 * calls it again. playAudio streams an online voice with MediaPlayer and falls back to TtsManager,
 * with playingWord driving the speak button's loading state.
 */
package app.dict.lookup

import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.config2.LanguageConfig
import app.databinding.DialogWordBinding
import app.media.PlayerSettings
import app.media.TtsManager
import app.media.WordTranslator
import app.state.RuntimeState
import app.toast.view.ToastFactory as ToastUtils
import app.translation.NewWordRepository
import app.utils2.AppActivityTracker
import app.utils2.AppLogger
import app.utils2.DpUtils
import app.utils2.EventBusHelper
import app.util2.DrawableUtils
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.translation.net.NetTranslatorConfig
import com.jallarix.common.ui.activity.webview.WebviewActivity
import org.jetbrains.anko.textColorResource

class WordDialog : DialogFragment() {
    companion object {
        /**
         * Shared by every dialog instance: receives the word, its language and the dialog's
         * fragmentTag, and returns true when it has handled the "more" request itself.
         */
        private var lookupCallback: ((String?, String?, String?) -> Boolean)? = null

        fun setLookupCallback(callback: ((String?, String?, String?) -> Boolean)?) {
            lookupCallback = callback
        }

        fun lookupWord(word: String, @SubTitleLanguage fromLanguage: String, @SubTitleLanguage toLanguage: String, sentence: String?, failCallback: Runnable?) {
            // Resolved before the request starts and used only for the failure toast; if no
            // activity is tracked, nothing is translated.
            val topActivity = AppActivityTracker.getTopActivity() ?: return
            WordTranslator.translate(word, fromLanguage, toLanguage, object : HttpResult<BaseTranslation> {
                override fun onSuccess(result: BaseTranslation) {
                    val dialog = WordDialog()
                    dialog.setTranslation(result)
                    // The sentence rides along in fragmentTag so the more-callback and nested
                    // lookups from explanation links can pass it on.
                    dialog.fragmentTag = sentence
                    // The top activity is fetched again because it may have changed while the
                    // translation was in flight.
                    val currentActivity = AppActivityTracker.getTopActivity() ?: return
                    (currentActivity as AppCompatActivity).supportFragmentManager.let { fm ->
                        if (fm.isStateSaved) return
                        dialog.showNow(fm, null)
                    }
                    EventBusHelper.postEvent(EventPauseVideoBecauseCover())
                }

                override fun onFail(error: String?, e: Exception?) {
                    // The caller's callback runs before the toast; it may be null, as it is for
                    // lookups started from explanation links.
                    failCallback?.run()
                    ToastUtils.makeText(topActivity, "查询失败").show()
                }
            })
        }
    }

    private var binding: DialogWordBinding? = null
    private var translation: BaseTranslation? = null
    private var hasAutoPlayed = false
    private var playingWord: String? = null
    private var destroyed = false
    private val failedWords = HashSet<String>()
    private var accentToggle = true

    fun setTranslation(translation: BaseTranslation?) {
        // Safe to call before the dialog is shown: updateContent returns early while binding is
        // null, and onViewCreated redraws from the stored translation.
        this.translation = translation
        updateContent()
    }

    var fragmentTag: String? = null

    fun showInActivity(tag: String? = null) {
        val topActivity = AppActivityTracker.getTopActivity() ?: return
        (topActivity as AppCompatActivity).supportFragmentManager.let { fm ->
            showNow(fm, tag)
        }
    }

    private fun updateContent() {
        val b = binding ?: return
        val t = translation ?: return

        b.tvWord.text = t.word?.lowercase()

        // Phonetic
        val phonetic = t.getPhoneticInfo()
        if (phonetic.isNullOrBlank()) {
            b.tvPhonetic.visibility = View.GONE
        } else {
            b.tvPhonetic.visibility = View.VISIBLE
            b.tvPhonetic.text = phonetic
        }

        // Explains
        val explains = t.getJoinExplains("\n") ?: ""
        // Only explanations containing an arrow get link handling; lines that start with an arrow
        // become clickable words that open a new lookup.
        if (explains.contains("→")) {
            b.tvExplain.movementMethod = LinkMovementMethod.getInstance()
            val builder = SpannableStringBuilder()
            val lines = explains.split("\n")
            var pre: String? = null
            for (line in lines) {
                // Only a line equal to the one directly before it is skipped, so ["n. cat", "n.
                // cat", "→kitten"] becomes "n. cat" then "kitten", with kitten clickable.
                if (line != pre) {
                    if (line.startsWith("→")) {
                        val segment = line.substringAfter("→")
                        val span = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Reads the translation at click time and opens a separate
                                // WordDialog for the linked word on top of this one, falling back
                                // to an empty language when none is set.
                                val wordLanguage = translation?.wordLanguage
                                lookupWord(segment, wordLanguage ?: "", LanguageConfig.getTargetLanguage(), fragmentTag, null)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = b.tvExplain.context.getColor(R.color.app_light_blue)
                                ds.isUnderlineText = false
                            }
                        }
                        val start = builder.length
                        builder.append(segment)
                        builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        builder.append(line)
                    }
                    builder.append("\n")
                }
                pre = line
            }
            // Each appended line ends in a newline, so the trailing one is trimmed here.
            b.tvExplain.text = SpannedString(builder).trimEnd()
        } else {
            b.tvExplain.text = explains
        }

        b.tvMore.visibility = if (RuntimeState.enabled) View.GONE else View.VISIBLE

        // Add/remove new word button
        val word = t.word
        if (word.isNullOrBlank()) {
            b.btnAddNewWord.visibility = View.GONE
        } else {
            b.btnAddNewWord.visibility = View.VISIBLE
            // The button icon starts from whether the repository already holds the word.
            updateAddButton(NewWordRepository.findWord(word) != null)
            b.btnAddNewWord.setOnClickListener {
                // Saved state is re-read on every click rather than cached, so the button toggles
                // against what is actually stored.
                if (NewWordRepository.findWord(word) != null) {
                    NewWordRepository.deleteWord(word, false)
                    updateAddButton(false)
                } else {
                    // Explanations are stored joined with the full-width semicolon rather than
                    // newlines.
                    NewWordRepository.insertWord(NewWord(translation!!.wordLanguage, word, translation!!.getJoinExplains("；")))
                    updateAddButton(true)
                }
            }
        }

        // Exam tags
        b.examTypeContainer.removeAllViews()
        // The container is cleared first, so repeated updateContent calls do not stack duplicate
        // tags.
        t.exam_type?.forEach { tag ->
            b.examTypeContainer.addView(createExamTypeView().apply { text = tag })
        }

        // Auto speak
        if (word != null && !word.isBlank() && !hasAutoPlayed && PlayerSettings.isTranslateAutoSpeak()) {
            // Set even when the language or network check below fails, so each dialog instance
            // auto-plays at most once.
            hasAutoPlayed = true
            if (LanguageConfig.getSourceLanguage() == "en" && NetworkUtil.isNetworkUsable()) {
                playAudio(translation?.word ?: "")
            }
        }
    }

    private fun updateAddButton(added: Boolean) {
        binding?.let {
            if (added) {
                it.btnAddNewWord.setImageResource(R.mipmap.ic_remove_newword)
                DrawableUtils.tintImageView(it.btnAddNewWord, R.color.yellow_red)
            } else {
                it.btnAddNewWord.setImageResource(R.mipmap.ic_add_newword)
                DrawableUtils.tintImageView(it.btnAddNewWord, R.color.app_light_blue)
            }
        }
    }

    private fun createExamTypeView(): TextView {
        return TextView(context).apply {
            setBackgroundResource(R.color.app_dark)
            setPadding(DpUtils.swDpToPx(3f), DpUtils.swDpToPx(1f), DpUtils.swDpToPx(3f), DpUtils.swDpToPx(1f))
            textColorResource = R.color.app_yellow
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DpUtils.swDpToPx(10f).toFloat())
        }
    }

    private fun scheduleSpeakUpdate() {
        // Posting to the root view runs the button update on the UI thread after the current work;
        // it needs binding to still be non-null when called.
        binding!!.root.post { updateSpeakButton() }
    }

    private fun updateSpeakButton() {
        // playingWord marks a word whose audio is still loading; while set, the button is swapped
        // for the loading view.
        if (playingWord.isNullOrBlank()) {
            binding!!.btnSpeak.visibility = View.VISIBLE
            binding!!.speakLoadingView.visibility = View.GONE
        } else {
            binding!!.btnSpeak.visibility = View.GONE
            binding!!.speakLoadingView.visibility = View.VISIBLE
        }
    }

    private fun playAudio(word: String) {
        // A repeated tap while the same word is still loading is ignored.
        if (word == playingWord) {
            return
        }
        // Words whose online audio failed before go straight to TtsManager.
        if (failedWords.contains(word)) {
            TtsManager.speak(word)
            return
        }
        // Alternate between the two voice types on each request
        val param = if (accentToggle) 1 else 2
        val url = NetTranslatorConfig.baseUrl("http://dict.youdao.com") + "/dictvoice?type=${param - 1}&audio=${Uri.encode(word)}"
        accentToggle = !accentToggle
        val mediaPlayer = MediaPlayer()
        var enhancer: LoudnessEnhancer? = null
        with(mediaPlayer) {
            setDataSource(url)
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            setOnPreparedListener {
                // playingWord is cleared only when it still names this player's word, so a newer
                // request for another word keeps its loading state.
                if (word == playingWord) {
                    playingWord = null
                    scheduleSpeakUpdate()
                }
                // The dialog may have been destroyed while preparing; the player is released
                // without playing.
                if (destroyed) {
                    release()
                    return@setOnPreparedListener
                }
                val sessionId = audioSessionId
                // The enhancer is attached only to a valid audio session; its gain is in
                // millibels, so 200 is a 2 dB boost.
                if (sessionId > 0) {
                    val loudnessEnhancer = LoudnessEnhancer(sessionId).also { enhancer = it }
                    try {
                        if (loudnessEnhancer.hasControl()) {
                            loudnessEnhancer.setEnabled(true)
                            loudnessEnhancer.setTargetGain(200)
                        }
                    } catch (e: Exception) {
                        AppLogger.error("MediaPlayer Failed to enable LoudnessEnhancer " + e.message)
                    }
                }
                start()
            }
            // Releases the enhancer and the player once playback ends; a failed preparation also
            // ends up here.
            setOnCompletionListener {
                if (word == playingWord) {
                    playingWord = null
                    scheduleSpeakUpdate()
                }
                enhancer?.release()
                enhancer = null
                release()
            }
            setOnErrorListener { _, _, _ ->
                // Fall back to TtsManager and skip the online voice for this word from now on
                if (word == playingWord) {
                    playingWord = null
                    scheduleSpeakUpdate()
                }
                TtsManager.speak(word)
                failedWords.add(word)
                // Returning false makes MediaPlayer call the completion listener afterwards, which
                // releases the player.
                false
            }
            // Set before prepareAsync so the loading view shows while the audio downloads.
            playingWord = word
            scheduleSpeakUpdate()
            prepareAsync()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogWordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Read by the prepared listener of any MediaPlayer still loading.
        destroyed = true
    }

    override fun onStart() {
        super.onStart()
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
        // Pins the dialog window to the bottom edge at full width with no background drawable.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(null)
            val attrs = window.attributes
            attrs.gravity = Gravity.BOTTOM
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attrs
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding exists now, so the translation stored earlier by setTranslation is drawn
        // here.
        updateContent()

        val b = binding!!
        b.btnCancel.setOnClickListener { dismiss() }

        // Landscape: wider and shorter
        val orientation = b.root.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses a 500 sw-dp wide panel with explanations capped at 160 dp high;
            // portrait uses 320 and 300.
            b.content.layoutParams.width = DpUtils.swDpToPx(500f)
            b.explainScroll.setMaxHeightDp(160)
        } else {
            b.content.layoutParams.width = DpUtils.swDpToPx(320f)
            b.explainScroll.setMaxHeightDp(300)
        }

        b.btnClose.setOnClickListener { dismiss() }
        b.tvMore.setOnClickListener {
            var handled = false
            // The shared callback gets the first chance; when it returns true, the dialog closes
            // without opening the web page.
            translation?.let { t ->
                lookupCallback?.let { callback ->
                    handled = callback(t.word, t.wordLanguage, fragmentTag)
                }
            }
            if (handled) {
                dismiss()
                return@setOnClickListener
            }
            // With no callback handling and no moreUrl, the click does nothing and the dialog
            // stays open.
            val moreUrl = translation?.moreUrl ?: return@setOnClickListener
            WebviewActivity.start(it.context, moreUrl)
            dismiss()
        }
        b.btnSpeak.setOnClickListener { v ->
            if (LanguageConfig.getSourceLanguage() == "en") {
                if (NetworkUtil.isNetworkUsable()) {
                    playAudio(translation?.word ?: "")
                } else {
                    ToastUtils.makeText(v.context, "请检查网络连接").show()
                }
            }
        }

        // Initialised here so TtsManager is ready before any fallback speech.
        TtsManager.init()
        scheduleSpeakUpdate()

        // The phonetic row is shown only for English source text.
        if (LanguageConfig.getSourceLanguage() == "en") {
            b.lyPhonetic.visibility = View.VISIBLE
        } else {
            b.lyPhonetic.visibility = View.GONE
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // The style is set before super.showNow so it is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
        super.showNow(manager, tag)
    }
}
