/*
 * Supplies views that show each AppInfo's icon and title to an AdapterView. The layout is a grid
 * cell or a list cell, chosen once at construction. getView inflates a new cell only when no
 * recycled view is passed in. It stores a ViewHolder in that cell's tag so later calls can rebind
 * it without another lookup.
 */
package app.sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import androidx.annotation.RestrictTo
import appinfo.AppInfo
import com.kennyc.bottomsheet.R

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class AppAdapter(context: Context, private val apps: List<AppInfo>, gridMode: Boolean) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    @LayoutRes private val layoutResource: Int = if (gridMode) R.layout.bottom_sheet_grid_item else R.layout.bottom_sheet_list_item

    /**
     * Every position reports id 0, so ids cannot tell items apart, which is why hasStableIds is
     * false.
     */
    override fun getItemId(position: Int) = 0L

    override fun hasStableIds() = false

    override fun getItem(position: Int) = apps[position]

    override fun getCount() = apps.size

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val appInfo = getItem(position)

        val holder: ViewHolder
        if (view == null) {
            @Suppress("DEPRECATION") holder = ViewHolder(inflater.inflate(layoutResource, parent, false))
            holder.containerView.tag = holder
        } else {
            // A recycled view must have been inflated by this adapter, or this cast fails.
            holder = view.tag as ViewHolder
        }

        holder.icon.setImageDrawable(appInfo.icon)
        holder.title.text = appInfo.title

        return holder.containerView
    }
}
