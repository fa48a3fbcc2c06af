/*
 * Supplies ad banner pages: each page inflates the ad item layout stretched to full size, and
 * binding hands the page's data item to AdViewHolder, which fills the views only for AdBar items.
 */
package player.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalberix.R
import com.youth.banner.adapter.BannerAdapter

class AdBannerAdapter(
    private val context: Context,
    datas: List<Any>
) :
    BannerAdapter<Any, AdViewHolder>(datas) {

    override fun onBindView(holder: AdViewHolder, data: Any, position: Int, size: Int) {
        holder.bind(data)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.itemview_ad_bar, parent, false)
        // Each ad fills the whole banner page.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Marked clickable so a page can receive taps; no click handling is attached here.
        itemView.isClickable = true
        return AdViewHolder(itemView)
    }
}
