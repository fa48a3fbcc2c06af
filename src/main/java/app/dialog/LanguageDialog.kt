/*
 * Shows a fullscreen dialog that lists a fixed set of languages and hands the tapped one back to
 * the caller. onCreate inflates the binding and only then calls setupViews, which picks the title
 * and tip text from type and attaches the adapter. The adapter reads languageList, and each view
 * holder checks the row matching selectLanguage and, on tap, invokes onCallback and dismisses.
 * Closing any other way dismisses without invoking the callback.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalberix.R
import com.zalberix.databinding.DialogSelectLanguagesBinding
import com.zalberix.databinding.ItemviewLanguagesBinding
import com.jallarix.kankan.model.LanguageInfo

import ext.onClick

import ui.dialog.FullscreenDialog

/**
 * 语言选择对话框
 */
class LanguageDialog(
    activity: Activity,
    private val type: Int,
    val selectLanguage: LanguageInfo?,
    val onCallback: ((LanguageInfo) -> Unit)?,
) : FullscreenDialog(activity) {

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: DialogSelectLanguagesBinding
    /**
     * Created on first access, which happens in setupViews when it is attached to the list.
     */
    private val adapter by lazy { LanguageAdapter() }

    /**
     * Needs binding to be set, so it is called only from onCreate after inflation.
     */
    private fun setupViews() {

        // Only type 2 selects the translation-language wording; any other value falls back to the
        // audio-language wording.
        binding.tvTitle.text = if (type == 2) "译文语种" else "音频语种"
        binding.tvTip.text = if (type == 2) {
            "设置字幕的翻译语种"
        } else {
            "告诉Ai音频的语种信息"
        }

        binding.srvLanguages.adapter = adapter
        // The background area, close button and complete button all just dismiss, so onCallback
        // fires only when a row is tapped.
        binding.rlDesc.onClick { dismiss() }
        binding.btnClose.onClick { dismiss() }
        binding.tvComplete.onClick { dismiss() }
    }

    /**
     * Inner so it can read the dialog's context and languageList; the list never changes, so no
     * change notifications are issued.
     */
    inner class LanguageAdapter : RecyclerView.Adapter<LanguageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            // Inflates with attachToRoot false so the RecyclerView attaches the row itself while
            // the parent still supplies layout params.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.itemview_languages, parent, false)
            return LanguageViewHolder(view)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            holder.bind(languageList[position], position)
        }

        override fun getItemCount() = languageList.size
    }

    /**
     * Inner so a row can reach selectLanguage, onCallback and dismiss on the enclosing dialog.
     */
    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemviewLanguagesBinding.bind(itemView)
        fun bind(data: LanguageInfo, position: Int) {

            // The first row gets divider type 3 and every later row type 2; both branches set a
            // value, so a recycled row never keeps the first row's divider.
            when (position) {
                0 -> binding.stvLanguageTitle.setDividerLineType(3)
                else -> {
                    binding.stvLanguageTitle.setDividerLineType(2)
                }
            }
            binding.stvLanguageTitle.setLeftString(
                "${data.name}（${data.enName}）"
            )

            // 标记当前选中语种
            if (data.lanWithShort == selectLanguage?.lanWithShort) {
                // A row is checked when its lanWithShort equals that of selectLanguage; with no
                // selection the comparison is against null.
                binding.stvLanguageTitle.setRightIcon(R.mipmap.ic_comm_check)
            } else {
                // Clearing is needed because holders are reused, and a row scrolled into view
                // could otherwise keep the check from an earlier bind.
                binding.stvLanguageTitle.setRightIcon(0)
            }

            // 点击回传所选语种并关闭
            binding.stvLanguageTitle.onClick {
                // The callback runs before dismiss, so the caller gets the choice while the dialog
                // is still showing; with a null onCallback the tap only closes the dialog.
                onCallback?.invoke(data)
                dismiss()
            }
        }
    }

    /**
     * Backs the adapter with the same entries in the same order as languages in the companion, but
     * as a separate list per dialog.
     */
    private val languageList by lazy {
        arrayListOf(

            LanguageInfo("en", "English", "English"),
            LanguageInfo("zh", "Chinese", "中文"),
            LanguageInfo("ar", "Arabic", "عربي  ،"),
            LanguageInfo("tr", "Turkish", "Türkçe"),
            LanguageInfo("ja", "Japanese", "日本語"),
            LanguageInfo("ko", "Korean", "한국어"),
            LanguageInfo("fr", "French", "Français"),
            LanguageInfo("es", "Spanish", "Español"),
            LanguageInfo("pt", "Portuguese", "Português"),
            LanguageInfo("de", "German", "Deutsch"),
            LanguageInfo("ru", "Russian", "русский язык"),
            LanguageInfo("vi", "Vietnamese", "Tiếng Việt"),
            LanguageInfo("ms", "Malay", "Bahasa Melayu"),
            LanguageInfo("fa", "Persian", "فارسی"),
            LanguageInfo("th", "Thai", "ภาษาไทย"),
            LanguageInfo("ro", "Romanian", "limba română"),
            LanguageInfo("it", "Italian", "Italiano"),
            LanguageInfo("pl", "Polish", "język polski"),
            LanguageInfo("hu", "Hungarian", "magyar"),
            LanguageInfo("nl", "Dutch", "Nederlands"),
            LanguageInfo("sr", "Serbian", "српски"),
            LanguageInfo("iw", "Hebrew", "עברית"),
            LanguageInfo("el", "Greek", "Ελληνικά"),
            LanguageInfo("cs", "Czech", "čeština"),
            LanguageInfo("sk", "Slovak", "slovenčina"),
            LanguageInfo("hi", "Hindi", "हिन्दी"),
            LanguageInfo("bn", "Bengali", "বাঙালী"),
            LanguageInfo("hr", "Croatian", "Hrvatski"),
            LanguageInfo("no", "Norwegian", "norsk"),
            LanguageInfo("da", "Danish", "Dansk"),
            LanguageInfo("fi", "Finnish", "suomi"),
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before setupViews, which reaches every view through binding.
        binding = DialogSelectLanguagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    companion object {
        /**
         * Exposes languages to Java callers as a static field; it is one mutable list shared by
         * all callers.
         */
        @JvmField
        val languages = arrayListOf(

            LanguageInfo("en", "English", "English"),
            LanguageInfo("zh", "Chinese", "中文"),
            LanguageInfo("ar", "Arabic", "عربي  ،"),
            LanguageInfo("tr", "Turkish", "Türkçe"),
            LanguageInfo("ja", "Japanese", "日本語"),
            LanguageInfo("ko", "Korean", "한국어"),
            LanguageInfo("fr", "French", "Français"),
            LanguageInfo("es", "Spanish", "Español"),
            LanguageInfo("pt", "Portuguese", "Português"),
            LanguageInfo("de", "German", "Deutsch"),
            LanguageInfo("ru", "Russian", "русский язык"),
            LanguageInfo("vi", "Vietnamese", "Tiếng Việt"),
            LanguageInfo("ms", "Malay", "Bahasa Melayu"),
            LanguageInfo("fa", "Persian", "فارسی"),
            LanguageInfo("th", "Thai", "ภาษาไทย"),
            LanguageInfo("ro", "Romanian", "limba română"),
            LanguageInfo("it", "Italian", "Italiano"),
            LanguageInfo("pl", "Polish", "język polski"),
            LanguageInfo("hu", "Hungarian", "magyar"),
            LanguageInfo("nl", "Dutch", "Nederlands"),
            LanguageInfo("sr", "Serbian", "српски"),
            LanguageInfo("iw", "Hebrew", "עברית"),
            LanguageInfo("el", "Greek", "Ελληνικά"),
            LanguageInfo("cs", "Czech", "čeština"),
            LanguageInfo("sk", "Slovak", "slovenčina"),
            LanguageInfo("hi", "Hindi", "हिन्दी"),
            LanguageInfo("bn", "Bengali", "বাঙালী"),
            LanguageInfo("hr", "Croatian", "Hrvatski"),
            LanguageInfo("no", "Norwegian", "norsk"),
            LanguageInfo("da", "Danish", "Dansk"),
            LanguageInfo("fi", "Finnish", "suomi"),
        )
    }
}
