/*
 * Lists the AB-repeat ranges stored for one video in a toolbar dialog and lets the user pick or
 * delete one. loadHistory reads the store off the main thread, then hands the rows to the recycler
 * on the UI thread. Tapping a row passes its times to itemSelectListener and closes the dialog.
 * Swiping reveals a delete action that removes the row from both the list and the store.
 */
package app.dialog

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import app.database.AbRepeatHistoryStore
import app.utils2.DpUtils
import app.utils2.TimeUtils
import com.zalberix.R
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.view.BaseRecyclerView
import com.jallarix.common.ui.view.BaseRecyclerView.ItemViewHolder
import com.jallarix.common.ui.view.RecyclerAdapter
import com.jallarix.kankan.model.AbRepeatHistory
import ext.onClick
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.uiThread
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuItemBuilder
import app.base.ToolbarDialogFragment as BaseFragment

/**
 * When subtitleFrames is null, no row shows a subtitle description.
 */
class RepeatHistoryFragment(
	val videoId: String,
	private val subtitleFrames: List<SubTitleFrame>?,
	val itemSelectListener: (startTime: Long, endTime: Long) -> Unit,
) : BaseFragment() {
	
	private inner class HistoryViewHolder(itemView: View) : ItemViewHolder(itemView) {
		/**
		 * The thumbnail view is optional in the layout, but both text views must exist.
		 */
		private val thumbnail: ImageView? = itemView.findViewById(R.id.ivImage)
		private val titleView: TextView = itemView.findViewById(R.id.tvTitle)!!
		private val descriptionView: TextView = itemView.findViewById(R.id.tvDescription)!!
		
		init {
			titleView.textColorResource = R.color.app_light_yellow
			descriptionView.textColorResource = R.color.text_color_nor
			descriptionView.gravity = Gravity.START
		}
		
		/**
		 * Items that are not AbRepeatHistory are left unbound.
		 */
		override fun bind(item: Any, position: Int) {
			if (item is AbRepeatHistory) {
				thumbnail?.let {
					// Clearing the bitmap keeps a recycled row from showing the previous item's
					// image, and INVISIBLE keeps the row's layout unchanged.
					if (item.videoThumb == null) {
						it.visibility = View.INVISIBLE
						it.setImageBitmap(null)
					} else {
						it.visibility = View.VISIBLE
						it.setImageBitmap(BitmapFactory.decodeByteArray(item.videoThumb, 0, item.videoThumb!!.size))
					}
				}
				titleView.text = "${TimeUtils.formatHms(item.startTime)} - ${TimeUtils.formatHms(item.endTime)}"
				val startEnd = findSubtitlePair(item)
				if (startEnd != null) {
					descriptionView.visibility = View.VISIBLE
					// Positions are shown 1-based, so position 4 displays as 5, and only the
					// trimmed first line of each frame is used.
					val startIndex = startEnd.first.position + 1
					val startText = startEnd.first.showLines.firstOrNull()?.text?.trim() ?: ""
					val endIndex = startEnd.second.position + 1
					val endText = startEnd.second.showLines.firstOrNull()?.text?.trim() ?: ""
					descriptionView.text = "$startIndex - $startText\n$endIndex - $endText"
				} else {
					descriptionView.visibility = View.GONE
				}
				// The click listener is reset on each bind, so a recycled view reports the item it
				// currently shows.
				itemView.onClick {
					itemSelectListener(item.startTime, item.endTime)
					dismiss()
				}
			}
		}
	}
	
	private val recyclerView by lazy {
		BaseRecyclerView(requireContext()).apply {
			setBackgroundResource(R.color.bg_activity)
		}
	}
	
	/**
	 * Matches the frame starting exactly at the range's start and the frame ending exactly at its
	 * end. For example, a range of 1000–5000 pairs the frames starting at 1000 and ending at 5000.
	 * The result is null if either match fails or if the end frame does not start after the start
	 * frame, which rules out a range inside one frame.
	 */
	fun findSubtitlePair(history: AbRepeatHistory): Pair<SubTitleFrame, SubTitleFrame>? {
		val frames = subtitleFrames ?: return null
		val start = frames.find { it.startTime.toLong() == history.startTime } ?: return null
		val end = frames.find { it.endTime.toLong() == history.endTime } ?: return null
		return if (end.startTime > start.startTime) start to end else null
	}
	
	private fun loadHistory() {
		// Only the store query runs in the background; the recycler is touched only inside
		// uiThread.
		doAsync {
			val histories = AbRepeatHistoryStore.findByVideoId(videoId)
			uiThread {
				val copyList = ArrayList<Any>().apply {
					addAll(histories)
				}
				recyclerView.setAllDatas(copyList)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		loadData()
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// The recycler is a fragment-level lazy value reused across views, so its observer is
		// detached each time the view is destroyed.
		recyclerView.unregisterDataObserver()
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setContentView(recyclerView)
		toolbar.subtitle = "AB复读记录"
		setTitleBackground(R.drawable.ic_arrow_back_white_24dp)
		recyclerView.setRecyclerAdapter(object : RecyclerAdapter {
			override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
				val v = LayoutInflater.from(parent.context).inflate(R.layout.itemview_common_image_title_description, parent, false)
				return HistoryViewHolder(v)
			}
			
			override fun init() {
				// Every row gets the same single delete item, whatever its position.
				recyclerView.recyclerView.setSwipeMenuCreator { _, rightMenu, position ->
					rightMenu.addMenuItem(
						SwipeMenuItemBuilder(activity)
							.setBackgroundColor(0xFFDA544B.toInt())
							.setText("删除")
							.setTextColor(Color.WHITE)
							.setWidth(DpUtils.dp2px(65f))
							.setHeight(MATCH_PARENT)
					)
				}
				recyclerView.recyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
					menuBridge.closeMenu()
					// The item is looked up by adapter position before it is removed from the
					// list.
					val item = recyclerView.mListDatas[adapterPosition]
					recyclerView.removeData(item)
					val dto = item as AbRepeatHistory
					app.database.AbRepeatHistoryStore.delete(dto)
				}
			}
			
			// Search ignores the key and returns the full list.
			override fun search(allDatas: MutableList<Any>, searchKey: String) = allDatas
			override val emptyText get() = "您还没有复读记录"
			override fun getItemViewType(position: Int) = R.layout.itemview_common_image_title_description
		})
		// Loading starts only after the adapter is installed, so rows arrive with a view holder
		// factory in place.
		loadHistory()
	}
}
