package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.google.android.material.appbar.MaterialToolbar
import com.solratra.common.R

/**
 * Dialog fragment with a toolbar header; subclasses put their own view below it with
 * setContentView, usually from onViewCreated.
 */
open class ToolbarDialogFragment : DialogFragment() {

    private var root: View? = null

    /**
     * The header toolbar; only valid between onCreateView and onDestroyView.
     */
    val toolbar: MaterialToolbar
        get() = root!!.findViewById(R.id.tbBaseToolbar)

    /**
     * Makes the dialog cover the whole screen. Call from onCreate, before the dialog is built.
     */
    fun setFullScreenTheme() {
        setStyle(STYLE_NORMAL, R.style.Dialog_Fullscreen)
    }

    /**
     * Hook for subclasses that start loading their data from onCreate; does nothing here.
     */
    open fun loadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_base_with_toolbar, container, false)
        root = view
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
    }

    /**
     * Puts the view below the toolbar, replacing any content set before.
     */
    fun setContentView(view: View) {
        val container = root!!.findViewById<ViewGroup>(R.id.flViewContainer)
        container.removeAllViews()
        container.addView(view)
    }

    fun setTitle(title: String?) {
        toolbar.title = title
    }

    /**
     * Shows the icon as the toolbar's navigation button; tapping it closes the dialog.
     */
    fun setTitleBackground(@DrawableRes iconResId: Int) {
        toolbar.setNavigationIcon(iconResId)
        toolbar.setNavigationOnClickListener { dismiss() }
    }
}
