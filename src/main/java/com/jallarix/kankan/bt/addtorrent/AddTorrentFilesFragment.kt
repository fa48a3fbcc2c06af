/*
 * Shows the torrent's files as a checkable list with the total size of the selected ones, both
 * read from the activity's AddTorrentViewModel. Each files update replaces the adapter's list.
 * Each check box change goes to setFileSelected, which recomputes selectedSize, and the
 * selectedSize observer writes the new total into the size text. The binding exists only from
 * onCreateView to onDestroyView.
 */
package com.jallarix.kankan.bt.addtorrent

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media2.FileSizeBindings
import com.zalberix.databinding.FragmentAddTorrentFilesBinding
import com.zalberix.databinding.ItemTorrentDownloadableFileBinding

/**
 * Second page of AddTorrentActivity: the torrent's files, each with a check box that decides
 * whether it is downloaded, and the total size of the selected files.
 */
class AddTorrentFilesFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view after its
     * view is gone.
     */
    private var binding: FragmentAddTorrentFilesBinding? = null
    private lateinit var viewModel: AddTorrentViewModel
    private val adapter = FileAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentAddTorrentFilesBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so this page shares one instance with the info
        // page and the activity.
        viewModel = ViewModelProvider(requireActivity()).get(AddTorrentViewModel::class.java)
        val b = binding ?: return
        b.lifecycleOwner = viewLifecycleOwner
        b.setViewModel(viewModel)
        b.rvFileList.layoutManager = LinearLayoutManager(requireContext())
        b.rvFileList.adapter = adapter

        viewModel.files.observe(viewLifecycleOwner) { files ->
            adapter.files = files
            // The whole list is replaced each time, so every visible row is rebound.
            adapter.notifyDataSetChanged()
        }
        viewModel.selectedSize.observe(viewLifecycleOwner) { size ->
            binding?.let { FileSizeBindings.setFileSizeText(it.tvFilesSize, size ?: 0L, null) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.unbind()
        binding = null
    }

    private inner class FileAdapter : RecyclerView.Adapter<FileViewHolder>() {
        /**
         * Rows map by position into this list, which makeFileTree sorts by path, so a position is
         * not the file's index in the torrent.
         */
        var files: List<AddTorrentViewModel.FileItem> = emptyList()

        override fun getItemCount(): Int = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            return FileViewHolder(ItemTorrentDownloadableFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            holder.bind(files[position])
        }
    }

    private inner class FileViewHolder(private val itemBinding: ItemTorrentDownloadableFileBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(item: AddTorrentViewModel.FileItem) {
            itemBinding.tvName.text = item.path
            itemBinding.tvSize.text = Formatter.formatFileSize(itemView.context, item.size)
            // The listener is removed first so that setting the recycled box does not count as a
            // user change.
            itemBinding.cbSelect.setOnCheckedChangeListener(null)
            itemBinding.cbSelect.isChecked = item.selected
            itemBinding.cbSelect.setOnCheckedChangeListener { _, checked ->
                viewModel.setFileSelected(item, checked)
            }
            // Tapping anywhere on the row toggles the box, which fires the listener above, so a
            // row tap and a box tap update the selection the same way.
            itemBinding.root.setOnClickListener { itemBinding.cbSelect.toggle() }
        }
    }

    companion object {
        fun newInstance(): AddTorrentFilesFragment = AddTorrentFilesFragment()
    }
}
