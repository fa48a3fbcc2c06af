/*
 * ToolbarDialog variant that only swaps in the fullscreen dialog theme.
 */
package ui.dialog

import android.content.Context
import com.solratra.common.R

open class FullscreenDialog(context: Context) : ToolbarDialog(context, R.style.Dialog_Fullscreen)
