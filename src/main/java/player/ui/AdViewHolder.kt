/*
 * Holds one ad page's image and title views; bind stores the item and, only when it is an AdBar,
 * loads its cover URL into the image and shows its title for LanguageConfig.sourceLanguage.
 */
package player.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalberix.R
import com.jallarix.kankan.model.AdBar

import app.http.callback.loadImageUrl

import app.config2.LanguageConfig

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val adImage: ImageView = itemView.findViewById(R.id.ivAd)
    private val titleView: TextView = itemView.findViewById(R.id.tvTitle)

    private var data: Any? = null

    fun bind(data: Any) {
        this.data = data
        // Any other item type leaves both views as they were.
        if (data is AdBar) {
            adImage.loadImageUrl(data.coverUrl)
            titleView.text = data.getTitle(LanguageConfig.sourceLanguage)
        }
    }
}
