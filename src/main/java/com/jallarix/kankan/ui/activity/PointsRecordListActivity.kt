/*
 * Shows one paged list of points records, either top-ups or spending, chosen by an Intent extra.
 * launch opens this list from whichever activity AppActivityTracker reports as topmost. onCreate
 * picks the type, sets the title and installs a page generator on the PageRecyclerView, and each
 * page request is routed to the matching KankanApi call. Results and errors go back to the list
 * keyed by the requested start index, and one row holder renders both record kinds.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.http.callback.KankanApi
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityPointsRecordListBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.PageRecyclerAdapter
import com.jallarix.common.ui.view.PageRecyclerView
import com.jallarix.kankan.model.PointsChargeRecord
import com.jallarix.kankan.model.PointsConsumeRecord
import org.jetbrains.anko.internals.AnkoInternals
import paging.PageResultCallback
import app.utils2.AppActivityTracker
import util.NumberUtils

/**
 * 通用积分记录列表页：根据 listType 展示充值或消费记录
 * - 使用分页控件 PageRecyclerView
 */
class PointsRecordListActivity : BaseActivity() {

    companion object {
        /**
         * 积分充值列表
         */
        val TYPE_CHARGE: Int = 1

        /**
         * 积分消费列表
         */
        val TYPE_CONSUME: Int = 2
        val EXTRA_LIST_TYPE: String = "ListType"

        /** Callers name the list types typeCharge and typeConsume. */
        val typeCharge: Int get() = TYPE_CHARGE
        val typeConsume: Int get() = TYPE_CONSUME

        /**
         * Does nothing when there is no top activity to start from; the type travels under
         * EXTRA_LIST_TYPE.
         */
        fun launch(listType: Int) {
            val activity: Activity? = AppActivityTracker.getTopActivity()
            if (activity != null) {
                AnkoInternals.internalStartActivity(
                    activity,
                    PointsRecordListActivity::class.java,
                    arrayOf(EXTRA_LIST_TYPE to listType)
                )
            }
        }
    }

    private lateinit var binding: ActivityPointsRecordListBinding

    /**
     * 页面显示的列表类型：1=充值，2=消费
     */
    private var listType: Int = TYPE_CHARGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPointsRecordListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        // A missing extra keeps the default of 1 (top-ups); any value other than 1, not just 2,
        // selects the spending branch both in the title and in loadPage.
        listType = getIntent().getIntExtra(EXTRA_LIST_TYPE, listType)

        addTitleBackButton()
        setTitle(if (listType == TYPE_CHARGE) "积分充值" else "积分消费")

        binding.rvList.setPageGenerater(object : PageRecyclerAdapter {
            override fun getDatas(): List<Any>? {
                return null
            }

            override fun setDatas(datas: List<out Any>) {
            }

            // Asks the server for pageCount records starting at fromIndex, and the callback echoes
            // fromIndex back. For example, a request for (20, 10) reports as onResult(20, …) or
            // onError(20, msg).
            override fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>) {
                if (listType == TYPE_CHARGE) {
                    KankanApi.listPointsChargeRecords(fromIndex, pageCount, object : HttpResult<List<PointsChargeRecord>> {
                        override fun onSuccess(list: List<PointsChargeRecord>?) {
                            // A null body from a successful call is reported as an empty page, not
                            // as an error.
                            lis.onResult(fromIndex, (if (list != null) list else emptyList()))
                        }

                        override fun onFail(msg: String?, e: Exception?) {
                            lis.onError(fromIndex, msg)
                        }
                    })
                } else {
                    KankanApi.listPointsConsumeRecords(fromIndex, pageCount, object : HttpResult<List<PointsConsumeRecord>> {
                        override fun onSuccess(list: List<PointsConsumeRecord>?) {
                            lis.onResult(fromIndex, (if (list != null) list else emptyList()))
                        }

                        override fun onFail(msg: String?, e: Exception?) {
                            lis.onError(fromIndex, msg)
                        }
                    })
                }
            }

            override fun clear() {
            }

            override fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder {
                val view = LayoutInflater.from(this@PointsRecordListActivity).inflate(R.layout.itemview_points_list, parent, false)
                return PointsRecordViewHolder(view)
            }
        })

        // Called only after the page generator is set, so the refresh has a generator to load
        // pages through.
        binding.rvList.refresh()
    }

    /**
     * 统一的积分列表行 ViewHolder，兼容充值和消费记录
     */
    inner class PointsRecordViewHolder(itemView: View) : PageRecyclerView.PageViewHolder(itemView) {
        val line1Text: TextView
        val line2Text: TextView

        init {
            line1Text = itemView.findViewById<TextView>(R.id.tvLine1)
            line2Text = itemView.findViewById<TextView>(R.id.tvLine2)
        }

        /**
         * Branches on the runtime record type because rows are handed over as Any. A top-up row
         * shows points and price, and a spending row shows points and remark. Both kinds put the
         * time, or an empty string, on the second line, and null points or price print as 0.
         */
        override fun bind(data: Any?) {
            if (data is PointsChargeRecord) {
                val rawRecord = data
                val intPoints = rawRecord.points
                val longPrice = rawRecord.price
                line1Text.setText("积分：" + NumberUtils.orZero(intPoints)
                        + "  金额：" + NumberUtils.orZero(longPrice)
                )
                line2Text.setText(rawRecord.time ?: "")
            } else if (data is PointsConsumeRecord) {
                val rawRecord = data
                val intPoints = rawRecord.points
                val remark = rawRecord.remark

                line1Text.setText(
                    "积分：" + NumberUtils.orZero(intPoints)
                            + "  " + remark
                )

                line2Text.setText(rawRecord.time ?: "")
            }
        }
    }
}
