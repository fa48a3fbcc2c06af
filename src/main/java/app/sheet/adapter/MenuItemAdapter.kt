/*
 * Adapts a list of MenuItem into grid or list cells showing an optional icon and the title. It
 * reuses recycled cells through a ViewHolder kept in each cell's tag. Each item's own enabled flag
 * controls whether the AdapterView lets it be selected and whether its title is drawn enabled.
 * Item ids come from each MenuItem's itemId.
 */
package app.sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import androidx.annotation.RestrictTo
import com.kennyc.bottomsheet.R

/**
 * Adapter for handling the [MenuItem]'s
 *
 * @param gridMode Is the adapter being used for a grid cell or list cell
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class MenuItemAdapter(context: Context, private val items: List<MenuItem>, private val gridMode: Boolean) :
    BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MenuItem = items[position]

    /**
     * Two menu items sharing an itemId report the same id here.
     */
    override fun getItemId(position: Int): Long = getItem(position).itemId.toLong()

    /**
     * Returning false makes the AdapterView ask isEnabled for each position instead of treating
     * every row as clickable.
     */
    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean = getItem(position).isEnabled

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val item = getItem(position)
        val icon = item.icon

        val holder: ViewHolder
        if (view == null) {
            @LayoutRes val resId = if (gridMode) R.layout.bottom_sheet_grid_item else R.layout.bottom_sheet_list_item
            @Suppress("DEPRECATION") holder =
                ViewHolder(inflater.inflate(resId, parent, false))
            holder.containerView.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        holder.icon.setImageDrawable(icon)
        // Visibility is set both ways because a recycled cell may have been hidden for an earlier
        // item that had no icon.
        holder.icon.visibility = if (icon == null) View.GONE else View.VISIBLE
        holder.title.text = item.title
        holder.title.isEnabled = item.isEnabled

        return holder.containerView
    }
}
