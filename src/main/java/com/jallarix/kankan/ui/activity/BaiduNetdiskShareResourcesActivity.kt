/*
 * Shows a paged list of shared Baidu Netdisk folders loaded from the LeanCloud class BdPanShares,
 * and opens one when it is tapped. onCreate sets up a PageRecyclerView whose anonymous
 * PageRecyclerAdapter queries unexpired rows in creation order. It maps each LCObject to a
 * ShareEntry and hands the list back with its start index. ShareItemHolder shows each entry as a
 * folder row. A tap goes through onItemClick, which checks expiry again against the current clock
 * and, when the token and path are both non-blank, opens BaiduNetdiskFileListActivity with the
 * token rebuilt by TokenCodec.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityBaiduNetdiskShareResourcesBinding
import com.zalberix.databinding.ItemviewNetdiskFileListBinding
import com.jallarix.common.ui.view.PageRecyclerAdapter
import com.jallarix.common.ui.view.PageRecyclerView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date
import paging.PageResultCallback
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as DividerItemDecoration
import ext.orZero
import app.toast.view.ToastFactory as ToastUtils

class BaiduNetdiskShareResourcesActivity : BaseActivity() {
    private val bindingLazy = lazy { ActivityBaiduNetdiskShareResourcesBinding.inflate(layoutInflater) }
    private val binding: ActivityBaiduNetdiskShareResourcesBinding by bindingLazy
    private val nowLazy = lazy { Date(System.currentTimeMillis()) }
    /**
     * Set on first access, which is the first loadPage, and then reused. Every page of one screen
     * filters against the same cutoff, while the tap-time expiry check uses the live clock.
     */
    private val now: Date by nowLazy

    class ShareEntry(
            val path: String,
            val encryptedToken: String,
            val vipType: Int,
            val expireDate: Long,
            val sharingUser: String
    ) {
        /**
         * Rebuilt from encryptedToken through encodeToken on every read; nothing is cached.
         */
        val token: String
            get() = encodeToken(encryptedToken)

        val isExpired: Boolean
            get() {
                // Uses the clock at call time, so an entry listed as valid can expire while the
                // list is on screen. An expireDate of 0 always counts as expired.
                return System.currentTimeMillis() > expireDate
            }

        // The stored token is rotated by six characters.
        companion object TokenCodec {

            /**
             * Moves the last six characters to the front. For example, "abcdefgh" becomes
             * "cdefghab".
             */
            fun encodeToken(tokenEnc: String): String {
                val tail = tokenEnc.substring(tokenEnc.length - 6)
                val head = tokenEnc.substring(0, tokenEnc.length - 6)
                return tail + head
            }

            /**
             * Undoes encodeToken by moving the first six characters to the end, so "cdefghab"
             * turns back into "abcdefgh".
             */
            fun decodeToken(token: String): String {
                val head = token.substring(0, 6)
                val tail = token.substring(6)
                return tail + head
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "百度网盘"

        binding.vFolderLevel.setFolderPaths(arrayOf("/共享资源").asList())
        binding.prvResourceList.let { pageRecyclerView ->
            pageRecyclerView.setItemDecoration(
                    DividerItemDecoration(ContextCompat.getColor(this, R.color.list_divider_color),
                            resources.getDimensionPixelSize(R.dimen.divide_height),
                            resources.getDimensionPixelSize(R.dimen.divide_height)))
            // Page size: each loadPage call asks for at most this many rows.
            pageRecyclerView.pageCount = 50
            pageRecyclerView.setPageGenerater(object : PageRecyclerAdapter {

                override fun clear() {
                }

                override fun getDatas(): List<Any>? {
                    return null
                }

                override fun setDatas(datas: List<Any>) {
                }

                override fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>) {
                    // fromIndex becomes the skip and pageCount the limit. Ordering by createdAt
                    // keeps the row order fixed, so consecutive pages do not overlap. For example,
                    // fromIndex 50 with pageCount 50 returns rows 51 to 100.
                    LCQuery<LCObject>("BdPanShares").run {
                        setLimit(pageCount)
                        setSkip(fromIndex)
                        whereGreaterThan("expireDate", now)
                        orderByAscending("createdAt")
                        findInBackground()
                    }.subscribe(object : Observer<List<LCObject>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: List<LCObject>) {
                            val datas = ArrayList<Any>(t.size)

                            t.forEach { it ->
                                val path = it.getString("path") ?: ""
                                val encToken = it.getString("tokenEnc") ?: ""
                                val vipType = it.getInt("vipType").orZero()
                                val expireDate = it.getDate("expireDate")?.time.orZero()
                                val sharingUser = it.getString("sharingUser") ?: ""
                                datas.add(ShareEntry(path, encToken, vipType, expireDate, sharingUser))
                            }

                            // Reports the page under the same fromIndex it was asked for, so the
                            // list can place the rows.
                            lis.onResult(fromIndex, datas)
                        }

                        override fun onError(e: Throwable) {
                            // Only the message is passed on, and it can be null.
                            lis.onError(fromIndex, e.message)
                        }

                        override fun onComplete() {
                        }
                    })
                }

                override fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder {
                    return ShareItemHolder(LayoutInflater.from(this@BaiduNetdiskShareResourcesActivity)
                            .inflate(R.layout.itemview_netdisk_file_list, parent, false))
                }
            })
        }

        // Runs after the generator and page size above are set.
        binding.prvResourceList.refresh()
    }

    inner class ShareItemHolder(itemView: View) : PageRecyclerView.PageViewHolder(itemView) {
        private val binding = ItemviewNetdiskFileListBinding.bind(itemView)
        override fun bind(data: Any?) {
            // Data of any other type leaves the recycled row unchanged.
            if (data is ShareEntry) {
                binding.let {
                    // Shows only the last path segment, so "/shares/movies" displays as "movies".
                    it.tvLine1.text = File(data.path).name
                    it.tvLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.textsize_button).toFloat())
                    it.tvLine2.visibility = View.GONE
                    it.ivDownload.visibility = View.GONE
                    it.ivIcon.setImageResource(R.mipmap.icon_filetype_folder)
                    // The listener is replaced on each bind, so a recycled row opens the entry it
                    // currently shows.
                    it.root.setOnClickListener { view ->
                        onItemClick(data, this@BaiduNetdiskShareResourcesActivity, view)
                    }
                }

            }
        }
    }

    companion object {
        private fun onItemClick(data: Any, activity: BaiduNetdiskShareResourcesActivity, view: View) {
            data as ShareEntry
            if (data.isExpired) {
                ToastUtils.makeText(activity, "资源已过期！").show()
                return
            }

            // Both fields are non-null Strings, so this only rejects empty or whitespace values.
            // If either is blank, the tap does nothing.
            if (!data.encryptedToken.isNullOrBlank() && !data.path.isNullOrBlank()) {
                // Passes the decoded value from ShareEntry.token, not the stored encryptedToken.
                BaiduNetdiskFileListActivity.startWithToken(activity, data.token, data.path, false)
            }
        }
    }
}
