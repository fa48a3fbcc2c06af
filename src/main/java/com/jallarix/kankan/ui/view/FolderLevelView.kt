/*
 * Shows a breadcrumb row of folder names built from a list of paths, keeping only the last three
 * entries. Each call to setFolderPaths rebuilds every child TextView from createFolderTextView.
 * Tapping any entry but the last reports that entry's full path to the listener given to
 * setFolderSelectListener. The listener is read at click time, so it may be set before or after
 * the paths.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalberix.R
import java.io.File
import player.ui.FilePathListener
import util.NumberUtils
import app.utils2.DpUtils

class FolderLevelView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Looked up by FolderItemClickListener when a click happens; while null, taps do nothing.
     */
    private var folderSelectListener: FilePathListener? = null
    /**
     * Holds the trimmed list actually shown, not necessarily the list passed in.
     */
    private var folderPaths: List<String>? = null

    init {
        orientation = HORIZONTAL
    }

    fun setFolderSelectListener(folderSelectListener: FilePathListener?) {
        this.folderSelectListener = folderSelectListener
    }

    fun createFolderTextView(): TextView {
        val textView = TextView(context)
        textView.isClickable = true
        textView.ellipsize = TextUtils.TruncateAt.END
        // Together with single-line and END ellipsizing, a long folder name is cut with an
        // ellipsis instead of pushing later entries out of the row.
        textView.maxWidth = DpUtils.swDpToPx(120f)
        textView.setPadding(0, 0, DpUtils.swDpToPx(3f), 0)
        textView.setSingleLine()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.swDpToPx(11f).toFloat())
        textView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textView.setTextColor(resources.getColor(R.color.app_light_yellow))
        return textView
    }

    fun setFolderPaths(folderPaths: List<String>?) {
        val realCount = NumberUtils.orZero(folderPaths?.size)
        // Example: five paths give realCount 5 and subList(2, 5), so indexes 2, 3 and 4 are kept;
        // subList is a view backed by the caller's list.
        this.folderPaths = if (realCount > 3) { //只显示后3级目录
            folderPaths!!.subList(realCount - 3, realCount)
        } else {
            folderPaths
        }
        // Clears the old entries so a repeated call replaces the row instead of appending to it.
        removeAllViews()
        val pathCount = NumberUtils.orZero(this.folderPaths?.size)
        this.folderPaths?.forEachIndexed { index, path ->
            val view = createFolderTextView()
            // File("/").name is empty, so with paths "/", "/a", "/a/b" the row reads "", "/a",
            // "/b", while a lone "/" entry shows as "/".
            val name = File(path).name
            val text = if (name.isNullOrBlank() && pathCount > 1) {
                "" //根目录不显示
            } else {
                "/$name"
            }
            view.text = text
            // Only entries before the last get a listener that reports their path.
            if (index < pathCount - 1) {
                view.setTextColor(resources.getColor(R.color.app_light_yellow))
                view.setOnClickListener(FolderItemClickListener(view, this, path))
            } else { //最后一级目录不能点击
                view.setTextColor(resources.getColor(R.color.app_light_yellow))
                view.setOnClickListener(LastFolderClickListener(view))
            }
            addView(view)
        }
    }

    private class LastFolderClickListener(private val view: TextView?) : OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private class FolderItemClickListener(
        private val view: View,
        private val folderLevelView: FolderLevelView,
        private val path: String
    ) : OnClickListener {
        override fun onClick(v: View?) {
            view as TextView
            // Uses the outer view's current listener, so changing it later affects existing
            // entries.
            folderLevelView.folderSelectListener?.onPathChosen(path)
        }
    }
}
