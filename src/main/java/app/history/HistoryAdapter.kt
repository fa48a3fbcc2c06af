/*
 * Shows history records as a RecyclerView list of URL rows and passes the tapped row's data string
 * to the callback given at construction. updateRecords replaces the adapter's own list wholesale,
 * and each bound row reads one record by its position.
 */
package app.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalberix.databinding.ItemHistoryUrlBinding
import com.jallarix.kankan.model.HistoryRecord

class HistoryAdapter(
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    // 数据列表
    private val records = mutableListOf<HistoryRecord>()

    // 更新数据（自动刷新列表）
    fun updateRecords(newRecords: List<HistoryRecord>) {
        records.clear()
        records.addAll(newRecords)
        // A full refresh is signalled because old and new lists are never compared, and clearing
        // first keeps records from earlier calls from piling up.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = ItemHistoryUrlBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HistoryViewHolder(binding)
    }

    override fun getItemCount(): Int = records.size

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.bind(records[position])
    }

    // 内部ViewHolder：绑定数据和点击事件
    inner class HistoryViewHolder(private val binding: ItemHistoryUrlBinding) : 
        RecyclerView.ViewHolder(binding.root) {
        
        fun bind(record: HistoryRecord) {
            // 设置数据
            binding.tvUrl.text = record.data
            // 点击事件（回调给外部处理）
            binding.tvUrl.setOnClickListener {
                // The listener is set again on every bind, so a recycled row reports the record it
                // now shows rather than an earlier one.
                onItemClick(record.data)
            }
        }
    }
}
