/*
 * A data binding adapter that shows a byte count on a TextView, formatted by the platform, or a
 * not-available string when the size is negative.
 */
package app.media2

import android.content.Context
import android.text.format.Formatter
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.zalberix.R
import kotlin.jvm.JvmStatic

object FileSizeBindings {

    @BindingAdapter("fileSize", "formatFileSize", requireAll = false)
    @JvmStatic
    fun setFileSizeText(view: TextView, fileSize: Long, formatFileSize: String?) {
        val context: Context = view.context
        var sizeText = if (fileSize >= 0) {
            // 格式化文件大小
            Formatter.formatFileSize(context, fileSize)
        } else {
            context.getString(R.string.not_available)
        }

        // A non-blank pattern such as "Size: %s" receives the size text as its argument. A null or
        // blank pattern leaves the text as is.
        formatFileSize?.let {
            if (it.isNotBlank()) {
                sizeText = String.format(formatFileSize, sizeText)
            }
        }

        view.text = sizeText
    }
}
