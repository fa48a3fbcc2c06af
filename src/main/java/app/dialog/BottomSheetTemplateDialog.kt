/*
 * Shows a bottom sheet built from a template layout that has a title view and a frame container
 * for the caller's content. The title and content setters store their values in fields. If the
 * template views already exist, the setters also push those values straight into them.
 * onCreateView inflates the template, applies the stored title and attaches any stored content, so
 * callers may configure before or after showing. showDialog attaches the sheet to the top tracked
 * activity.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.utils2.AppActivityTracker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalberix.R

/**
 * 简单底部模版Dialog. The system re-creates a shown sheet through the no-argument constructor
 * that the default context gives; it comes back without the caller's content.
 */
class BottomSheetTemplateDialog(private val dialogContext: Context? = null) : BottomSheetDialogFragment() {
    /**
     * Holds the caller's content, not the template root, so findViewSafely searches only inside it
     * and returns null until content has been set.
     */
    private var contentView: View? = null
    private var title: String? = null
    private var titleView: TextView? = null
    private var contentContainer: FrameLayout? = null

    fun <T : View> findViewSafely(@IdRes id: Int): T? {
        // View.NO_ID makes no lookup.
        if (id == View.NO_ID) return null
        return contentView?.findViewById(id)
    }

    fun setContentView(contentView: View) = apply {
        this.contentView = contentView
        // Before onCreateView the container is null, so the view is only added later.
        contentContainer?.addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: String?) = apply {
        this.title = title
        titleView?.text = title
    }

    fun setContentLayout(@LayoutRes contentViewLayoutId: Int) = apply {
        // With no dialogContext, requireContext throws unless the fragment is attached. The
        // container only supplies layout params because attachToRoot is false, and it is null
        // before onCreateView.
        val view = LayoutInflater.from(dialogContext ?: requireContext()).inflate(contentViewLayoutId, contentContainer, false)
        setContentView(view)
    }

    fun showDialog() {
        // When the tracker has no top activity, nothing is shown. The class's simple name serves
        // as the fragment tag.
        AppActivityTracker.instance.getTopMvpActivity()?.let { activity ->
            show(activity.supportFragmentManager, BottomSheetTemplateDialog::class.java.simpleName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This local shadows the field, so stored caller content is read below as
        // this.contentView.
        val contentView = inflater.inflate(R.layout.dialog_template_bottom, container, false)
        titleView = contentView.findViewById(R.id.tvTitle)
        titleView?.text = title
        contentContainer = contentView.findViewById(R.id.lyContent)
        // Content set before the views existed is attached here.
        this.contentView?.let {
            contentContainer?.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        return contentView
    }
}
