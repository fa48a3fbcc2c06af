/*
 * Fullscreen help dialog with a toolbar, a back icon and a title, explaining how to import a file
 * from another app through sharing. Its body text is built once in init, and three button labels
 * are tinted in a light blue color.
 */
package app.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.zalberix.R
import com.zalberix.databinding.DialogImportThirdAppResBinding
import ui.dialog.FullscreenDialog

class ThirdAppImportDialog(context: Context) : FullscreenDialog(context) {
    /**
     * Declared above init, so the binding is inflated before the init block uses it.
     */
    private val binding = DialogImportThirdAppResBinding.inflate(layoutInflater)

    init {
        setContentWithToolbar(binding.root)
        applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setToolbarTitle("如何从第三方App导入文件")

        val tint = context.getColor(R.color.app_tint_light_blue)
        binding.tvContent.text = SpannedString(SpannableStringBuilder().apply {
            append("任何支持文件分享的App（例如邮件中可以分享附件），找到要分享的文件，然后选择")
            // Each label records the builder length before appending, then spans from there to the
            // new length, so only the bracketed text is tinted. SPAN_INCLUSIVE_EXCLUSIVE keeps the
            // following plain text untinted.
            val shareHintBegin = length
            append("【分享】")
            setSpan(ForegroundColorSpan(tint), shareHintBegin, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append("或者")
            val openInOtherAppHintBegin = length
            append("【在其他应用中打开】")
            setSpan(ForegroundColorSpan(tint), openInOtherAppHintBegin, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append("或相似功能的按钮，然后在分享面板中找到")
            val zalberixHintBegin = length
            append("【小鹦看看】")
            setSpan(ForegroundColorSpan(tint), zalberixHintBegin, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append("。")
        })
    }
}
