/*
 * Shows content in an AppCompat dialog beneath a MaterialToolbar header. setContentWithToolbar
 * must run first: it inflates the base layout, captures the toolbar and adds the caller's view to
 * the container. Until then every toolbar method does nothing, because toolbar is null.
 */
package ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialog
import com.solratra.common.R
import com.google.android.material.appbar.MaterialToolbar
import widget.ToolbarUtils

/**
 * Dialog that embeds a MaterialToolbar header above its content.
 */
open class ToolbarDialog(
    context: Context,
    themeResId: Int = R.style.APP_DIALOG
) : AppCompatDialog(context, themeResId) {

    /**
     * Null until setContentWithToolbar finds it in the inflated layout.
     */
    private var toolbar: MaterialToolbar? = null

    fun setToolbarTitle(title: String?) {
        toolbar?.title = title
    }

    fun setToolbarSubtitle(subtitle: String?) {
        toolbar?.subtitle = subtitle
    }

    fun applyNavigationIcon(@DrawableRes drawableResId: Int) {
        val typedValue = TypedValue()
        // The tint comes from the theme's colorOnPrimary when that attribute resolves, otherwise
        // from the title_bar_content_color resource.
        val defaultColor = when {
            context.theme.resolveAttribute(
                R.attr.colorOnPrimary,
                typedValue,
                true
            ) -> typedValue.data

            else -> context.resources.getColor(R.color.title_bar_content_color)
        }
        applyNavigationIconWithTint(drawableResId, defaultColor)
    }

    fun applyNavigationIconWithTint(
        @DrawableRes drawableResId: Int,
        tintColor: Int
    ) {
        toolbar?.let {
            ToolbarUtils.setNavigationIconRes(it, drawableResId)
        }
        toolbar?.setNavigationIconTint(tintColor)
        // Tapping the navigation icon dismisses the dialog, replacing any listener set earlier.
        toolbar?.setNavigationOnClickListener { dismiss() }
    }

    fun getToolbar(): MaterialToolbar? = toolbar

    /**
     * Embeds the given content view below the toolbar.
     */
    fun setContentWithToolbar(view: View) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        findViewById<ViewGroup>(R.id.flViewContainer)?.addView(view)
        // Clear the default title.
        setToolbarTitle("")
    }
}
