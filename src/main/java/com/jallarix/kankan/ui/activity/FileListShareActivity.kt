/*
 * Lists the regular files directly inside a folder passed in the "FolderPath" extra, newest first,
 * and lets the user view or share one. start launches the screen with that extra; onFirstStart
 * reads it, builds the list once and hands it to the base list activity through items. Each row is
 * bound by FileViewHolder, and tapping a row opens a choice dialog that opens the file in
 * TextFileViewActivity or passes it to ShareHelper. Subfolders are skipped and search does not
 * filter.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.utils2.AppIntents
import app.utils2.DateFormats
import app.core.ShareHelper
import com.zalberix.R
import com.jallarix.common.ui.activity.TextFileViewActivity
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import org.apache.commons.io.FileUtils
import java.io.File

class FileListShareActivity : BaseListActivity() {

    /**
     * The layout id doubles as the only view type, so getItemType and createViewHolder agree
     * without a separate constant.
     */
    @JvmField
    val layoutResId: Int = R.layout.itemview_file_list_share

    override fun initViews() {

    }

    override val emptyText: String
        get() = "没有可分享的文件"

    override fun getItemType(position: Int): Int {
        return layoutResId
    }

    /**
     * Search is a no-op: every key returns the full list unchanged.
     */
    override fun searchData(allDatas: List<Any>, searchKey: String): List<Any> {
        return allDatas
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return FileViewHolder(itemView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "点击文件分享"
        addTitleBackButton()
    }

    override fun onFirstStart() {
        super.onFirstStart()
        // A missing or blank path closes the screen at once, since there is nothing to list.
        val folderPath = getIntentString("FolderPath", null)
        if( folderPath == null || folderPath.isBlank()){
            finish()
            return
        }
        val files = ArrayList<File>()
        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty instead of failing.
        File(folderPath).listFiles()?.forEach {
            if( it.isFile){
                files.add(it)
            }
        }
        if( files.size>1) {
            files.sortWith(FileLastModifiedComparator())
        }
        // Copies into an ArrayList<Any> because items holds untyped data.
        ArrayList<Any>(files).run {
            items = this
        }
    }


    /**
     * Orders newest first by swapping the arguments to compareValues: with A modified at 2000 and
     * B at 1000, compare(A, B) = compareValues(1000, 2000) = -1, so A comes first. Both arguments
     * must be Files, which holds because onFirstStart adds only Files.
     */
    class FileLastModifiedComparator : Comparator<Any> {

        override fun compare(o1: Any?, o2: Any?): Int {
            val date1 = (o1 as File).lastModified()
            val date2 = (o2 as File).lastModified()
            return compareValues(date2, date1)
        }

    }

    inner class FileViewHolder(itemView: View) : ItemViewHolder(itemView) {

        val containerView: View
        val fileNameView: TextView
        val fileTimeView: TextView
        val fileSizeView: TextView

        init {
            this.containerView = itemView
            this.fileNameView = itemView.findViewById<View>(R.id.tvFileName) as TextView
            this.fileTimeView = itemView.findViewById<View>(R.id.tvFileTime) as TextView
            this.fileSizeView = itemView.findViewById<View>(R.id.tvFileSize) as TextView
        }

        /**
         * Rows whose data is not a File are left unbound.
         */
        override fun bind(data: Any, position: Int) {
            if(data !is File ){
                return
            }
            val file =data
            fileNameView.setText(file.name)
            val time = file.lastModified()
            fileTimeView.setText(DateFormats.formatUtcTime(time, "yyyy-MM-dd HH:mm:ss", DateFormats.defaultZone, ""))
            // byteCountToDisplaySize rounds down to whole units, so a 1536-byte file shows as "1
            // KB".
            fileSizeView.setText(FileUtils.byteCountToDisplaySize(file.length()))

            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Checks again at tap time because the file may have been deleted or replaced
                    // since the list was built.
                    if( !file.isFile){
                        return
                    }
                    VerticalChoiceButtonView( this@FileListShareActivity )
                        .setTitle("操作")
                        .addButton("打开浏览", R.color.app_yellow, {
                            val filePath = file.absolutePath
                            TextFileViewActivity.open(this@FileListShareActivity, filePath)
                        })
                        .addButton("分享", R.color.app_yellow,  {
                            ShareHelper.INSTANCE.shareFile(activity, file, null, null)
                        })
                         .addButton("取消", R.color.app_blue,  {

                        })
                        .createDialog()
                }
            })
        }
    }

    companion object {
        fun start(activity: Activity, folderPath: String) {
            Intent().let {
                it.setClass(activity, FileListShareActivity::class.java)
                it.putExtra("FolderPath", folderPath)
                AppIntents.startActivitySafely(activity, it)
            }
        }
    }

}
