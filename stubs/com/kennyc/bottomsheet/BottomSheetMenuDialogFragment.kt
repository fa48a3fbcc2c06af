// Stand-in for Kennyc BottomSheet (com.github.Kennyc1012:BottomSheet, not served): a menu resource shown
// as a list or grid in a Material bottom sheet.
package com.kennyc.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetMenuDialogFragment : BottomSheetDialogFragment() {

    private var sheetMenu: Int = 0
    private var isGrid = false
    private var title: String? = null
    private var listener: BottomSheetListener? = null
    private var dismissEvent = DISMISS_EVENT_MANUAL

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val menu = MenuBuilder(context)
        if (sheetMenu != 0) MenuInflater(context).inflate(sheetMenu, menu)

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val padding = dp(context, 16)
        root.setPadding(0, padding / 2, 0, padding / 2)
        if (!title.isNullOrEmpty()) {
            val titleView = TextView(context)
            titleView.text = title
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            titleView.setPadding(padding, padding / 2, padding, padding / 2)
            root.addView(titleView)
        }
        val items: ViewGroup = if (isGrid) {
            GridLayout(context).apply { columnCount = GRID_COLUMNS }
        } else {
            LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        }
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            items.addView(itemView(context, item))
        }
        root.addView(items)
        return root
    }

    private fun itemView(context: Context, item: MenuItem): View {
        val padding = dp(context, 16)
        val view = TextView(context)
        view.text = item.title
        view.isEnabled = item.isEnabled
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view.compoundDrawablePadding = padding
        if (isGrid) {
            view.gravity = Gravity.CENTER
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, item.icon, null, null)
            view.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)
            ).apply { width = 0 }
        } else {
            view.gravity = Gravity.CENTER_VERTICAL
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
        }
        view.setPadding(padding, padding, padding, padding)
        view.setOnClickListener {
            // The object argument is always null in this stub, while the library passes back the
            // object given to its Builder.
            listener?.onSheetItemSelected(this, item, null)
            dismissEvent = DISMISS_EVENT_ITEM_SELECTED
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        listener?.onSheetShown(this, null)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissEvent = DISMISS_EVENT_SWIPE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onSheetDismissed(this, null, dismissEvent)
    }

    /**
     * Collects what the sheet shows; build() makes the sheet, show() builds and shows it.
     */
    class Builder(
        private val context: Context,
        @MenuRes private val sheetMenu: Int = 0,
        private val isGrid: Boolean = false,
        private val title: String? = null,
        private val listener: BottomSheetListener? = null
    ) {
        private var sheet: BottomSheetMenuDialogFragment? = null

        fun build(): BottomSheetMenuDialogFragment {
            val fragment = BottomSheetMenuDialogFragment()
            fragment.sheetMenu = sheetMenu
            fragment.isGrid = isGrid
            fragment.title = title
            fragment.listener = listener
            sheet = fragment
            return fragment
        }

        fun show(manager: FragmentManager, tag: String? = null) {
            (sheet ?: build()).show(manager, tag)
        }
    }

    companion object {
        const val DISMISS_EVENT_SWIPE = -2
        const val DISMISS_EVENT_MANUAL = -1
        const val DISMISS_EVENT_ITEM_SELECTED = 0

        private const val GRID_COLUMNS = 3

        private fun dp(context: Context, value: Int): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
        ).toInt()
    }
}
