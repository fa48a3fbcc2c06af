/*
 * Takes a torrent location from the launching intent, has AddTorrentViewModel decode it, and shows
 * the result on an info tab and a files tab before queuing the download. onCreate resolves the
 * URI, or finishes if there is none, then observes decodeState. The UNKNOWN status starts
 * decoding, fetching statuses show a loading dialog, completed statuses reveal the confirm item
 * and build the file tree, and ERROR shows an exit dialog. The confirm item and the download
 * button both call addDownloadTask. Success or an already-existing torrent opens
 * DownloadManagerActivity, and every exit passes through the overridden finish.
 */
package com.jallarix.kankan.bt.addtorrent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.utils2.AppIntents
import app.utils2.AppLogger
import app.http.callback.DownloadManager
import app.translation.showStyledDialog
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import com.zalberix.R
import com.zalberix.databinding.ActivityAddTorrentBinding
import com.jallarix.kankan.bt.TorrentDownloadInfo
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import app.toast.view.ToastFactory as ToastUtils
import org.proninyaroslav.libretorrent.core.exception.DecodeException
import org.proninyaroslav.libretorrent.core.exception.FetchLinkException
import org.proninyaroslav.libretorrent.core.exception.FreeSpaceException
import org.proninyaroslav.libretorrent.core.exception.NoFilesSelectedException
import org.proninyaroslav.libretorrent.core.exception.TorrentAlreadyExistsException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class AddTorrentActivity : BaseActivity() {


    private lateinit var binding: ActivityAddTorrentBinding

    private lateinit var viewModel: AddTorrentViewModel

    private var adapter: AddTorrentPagerAdapter? = null

    /**
     * Read by onPrepareOptionsMenu; it is true only after a completed decode status, and each
     * change is followed by invalidateOptionsMenu so the menu is redrawn.
     */
    private var showConfirmButton: Boolean = false

    /**
     * Assigned in onCreate before observeDecodeState registers, because the UNKNOWN branch reads
     * it; when getUri returns null the activity finishes before that point, so it is never read
     * unset.
     */
    private lateinit var torrentUri: Uri

    /**
     * Runs on every change to viewModel.info and returns early for null info or a null or blank
     * hash. Otherwise, a non-null record for the hash's third id means this torrent is already
     * downloading, so the download list is shown instead.
     */
    private val infoPropertyChangedCallback: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val info = viewModel.info.get() ?: return
                val sha1Hash = info.sha1Hash ?: return
                if (sha1Hash.isBlank()) return

                // id 重复,说明已下在中，就进入下载列表展示
                val thirdId = TorrentDownloadInfo.getThirdId(sha1Hash)
                val downloadInfo = DownloadManager.getDownloadInfo("", thirdId)
                downloadInfo?.let {
                    launchActivity(DownloadManagerActivity::class.java)
                    finish()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddTorrentBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        viewModel = ViewModelProvider(this).get(AddTorrentViewModel::class.java)
        val uri = getUri()
        if (uri == null) {
            finish()
            return
        }
        torrentUri = uri
        title = "添加种子"
        addTitleBackButton()

        adapter = AddTorrentPagerAdapter(this)
        binding.viewPager.adapter = adapter
        // Four exceeds the two pages, so both fragments stay attached while the user switches
        // tabs.
        binding.viewPager.offscreenPageLimit = 4
        // Titles cover positions 0 and 1, matching the two pages the adapter returns.
        TabLayoutMediator(binding.tlTabs, binding.viewPager) { tab, position ->
            when (position) {
                0 -> tab.setText(R.string.torrent_info)
                1 -> tab.setText(R.string.torrent_files)
            }
        }.attach()



        observeDecodeState()
        // Removed again in onDestroy, because the anonymous callback holds a reference to this
        // activity.
        viewModel.info.addOnPropertyChangedCallback(infoPropertyChangedCallback)

        binding.tvDownload.setOnClickListener { addDownloadTask() }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.info.removeOnPropertyChangedCallback(infoPropertyChangedCallback)
    }

    /**
     * The ExtraTorrentUri extra takes precedence even when it is blank: an intent with a blank
     * extra and a data URI returns null rather than the data URI, so onCreate finishes. EXTRA_TEXT
     * is only tried when neither the extra nor data is present.
     */
    private fun getUri(): Uri? {
        var uri: Uri? = null
        if (intent.hasExtra(ExtraTorrentUri)) {
            val uri_ = intent.getStringExtra(ExtraTorrentUri).takeIf { !it.isNullOrBlank() }
            if (uri_ != null) {
                uri = Uri.parse(uri_)
            }
        } else if (intent.data != null) {
            uri = intent.data
        } else if (TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT)).not()) {
            uri = Uri.parse(intent.getStringExtra(Intent.EXTRA_TEXT))
        }

        return uri
    }

    private fun observeDecodeState() {
        // Decoding starts only from the UNKNOWN status; statuses not listed fall to the empty else
        // branch and change nothing.
        viewModel.decodeState.observe(this) { it: DecodeState ->
            AppLogger.debug("AddTorrentViewModel DecodeState changed:  ${it.status}")
            when (it.status) {
                Status.UNKNOWN -> {
                    viewModel.startDecode(torrentUri)
                }

                Status.DECODE_TORRENT_FILE, Status.FETCHING_HTTP, Status.FETCHING_MAGNET -> {
                    showLoading("种子文件解析中")
                    showConfirmButton = false
                    invalidateOptionsMenu()
                }

                Status.FETCHING_HTTP_COMPLETED, Status.DECODE_TORRENT_COMPLETED, Status.FETCHING_MAGNET_COMPLETED -> {
                    dismissLoading()
                    showConfirmButton = true
                    invalidateOptionsMenu()
                    // The file tree is built only here, after a completed decode, so the files tab
                    // has nothing to show before that.
                    viewModel.makeFileTree()
                }

                Status.ERROR -> {
                    dismissLoading()
                    showConfirmButton = false
                    invalidateOptionsMenu()
                    handleDecodeException(it.error)
                }

                else -> {

                }
            }

        }
    }


    /**
     * This runs on every invalidateOptionsMenu call, so the menu is inflated only when the confirm
     * item is missing, which avoids duplicate items; its visibility then follows
     * showConfirmButton.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu?.findItem(R.id.action_confirm) == null) {
            menuInflater.inflate(R.menu.menu_confirm, menu)
        }
        menu?.findItem(R.id.action_confirm)?.let {
            it.isVisible = showConfirmButton
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_confirm) { //当前点击了 进行按钮
            addDownloadTask()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Overridden so viewModel.finish runs on every exit path: the info callback, the error dialog,
     * a successful add and the launcher's own finish.
     */
    override fun finish() {
        viewModel.finish()
        super.finish()
    }

    /**
     * Maps the failure to a localized message; a throwable of any other type that has no message
     * produces an empty dialog body. OutOfMemoryError is matched by type even though it is not an
     * Exception.
     */
    fun handleDecodeException(e: Throwable?) {
        val msg = when (e) {
            is DecodeException -> getString(R.string.error_decode_torrent)
            is FetchLinkException -> getString(R.string.error_fetch_link)
            is IllegalArgumentException -> getString(R.string.error_invalid_link_or_path)
            is IOException -> getString(R.string.error_io_torrent)
            is OutOfMemoryError -> getString(R.string.file_is_too_large_error)
            else -> e?.message ?: ""
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("种子解析失败")
            .setMessage(msg)
            .setPositiveButton("退出") { dialog, _ ->
                dialog.dismiss()
                // After a failed decode nothing more can be done here, so the only button leaves
                // the screen.
                finish()
            }
            .showStyledDialog()
    }

     fun addDownloadTask() {
         // A null info means decoding has not finished or has failed, so the view model is not
         // asked to add anything.
         if (viewModel.info.get() == null) { //种子文件还在解析中
            ToastUtils.makeText(this, "种子解析失败").show()
            return
        }

        try {
            // A false result leaves the activity open with no message shown.
            val ret = viewModel.addDownloadTask()
            if (ret) {
                AppIntents.openActivity(
                    this,
                    DownloadManagerActivity::class.java
                )
                finish()
            }
        } catch (e: Exception) {
            when (e) {
                is TorrentAlreadyExistsException -> {
                    AppIntents.openActivity(
                        this,
                        DownloadManagerActivity::class.java
                    )
                    finish()
                }

                else -> {
                    handleAddException(e)
                }
            }
        }
    }

    /**
     * FileNotFoundException is checked before IOException because it is a subclass; in the reverse
     * order it would get the generic IO message.
     */
    private fun handleAddException(e: Throwable) {
        when (e) {
            is NoFilesSelectedException -> {
                ToastUtils.makeText(this, getString(R.string.error_no_files_selected)).show()
            }

            is FreeSpaceException -> {
                ToastUtils.makeText(this, getString(R.string.error_free_space)).show()
            }

            is FileNotFoundException -> {
                ToastUtils.makeText(this, getString(R.string.error_file_not_found_add_torrent)).show()
            }

            is IOException -> {
                ToastUtils.makeText(this, getString(R.string.error_io_add_torrent)).show()
            }

            else -> {
                ToastUtils.makeText(this, getString(R.string.error_add_torrent)).show()
            }
        }
    }

    /**
     * Any position beyond the two declared pages gets an empty Fragment.
     */
    inner class AddTorrentPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> AddTorrentInfoFragment.newInstance()
                1 -> AddTorrentFilesFragment.newInstance()
                else -> Fragment()
            }
        }
    }

    companion object {
        /**
         * Extra key written by launch and read first by getUri.
         */
        const val ExtraTorrentUri = "TorrentUri"

        fun launch(context: Context, uriString: String) {
            val intent = Intent()
            intent.setClass(context, AddTorrentActivity::class.java)
            if (File(uriString).exists()) {
                intent.putExtra(ExtraTorrentUri, Uri.fromFile(File(uriString)).toString())
            } else {
                intent.putExtra(ExtraTorrentUri, uriString)
            }

            AppIntents.startActivitySafely(context, intent)
        }
    }

}
