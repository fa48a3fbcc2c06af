package com.jallarix.kankan.bt.addtorrent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zalberix.databinding.FragmentAddTorrentInfoBinding

/**
 * First page of AddTorrentActivity: name, save folder, size, file count, info hash and free space
 * of the torrent, bound to the activity's AddTorrentViewModel.
 */
class AddTorrentInfoFragment : Fragment() {

    private var binding: FragmentAddTorrentInfoBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentAddTorrentInfoBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity owns the view model, so both pages and the activity share one.
        val viewModel = ViewModelProvider(requireActivity()).get(AddTorrentViewModel::class.java)
        binding?.let {
            it.lifecycleOwner = viewLifecycleOwner
            it.setViewModel(viewModel)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.unbind()
        binding = null
    }

    companion object {
        fun newInstance(): AddTorrentInfoFragment = AddTorrentInfoFragment()
    }
}
