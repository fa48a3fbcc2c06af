/*
 * Shows one image full screen in a toolbar dialog, with a back icon and an optional title that
 * becomes empty when null.
 */
package app.dialog

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide as ImageLoader
import com.zalberix.R
import ui.dialog.FullscreenDialog

class ImagePreviewActivity(
	context: Context, imageUri: String,
	title: String? = null
) : FullscreenDialog(context) {
	
	private val imageView by lazy {
		ImageView(context).apply {
			setBackgroundResource(R.color.bg_activity)
		}
	}
	
	init {
		setContentWithToolbar(imageView)
		applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
		setToolbarTitle(title ?: "")
		// The view is attached before loading starts, so the dialog may appear empty until Glide
		// fills it.
		ImageLoader.with(context).load(imageUri).into(imageView)
	}
}
