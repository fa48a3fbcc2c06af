/*
 * Settings screen that shows and clears the size of the StoragePaths.externalDir directory, opens
 * the player and download settings screens, and offers logout and account write-off. Directory
 * size and deletion run on a background thread through Anko's doAsync and hop back with uiThread
 * before touching views. The logout and write-off rows are shown or hidden from AccountManager's
 * current account, first in onCreate and again whenever an EventAccountChanged is delivered to
 * onEvent.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.view.View
import app.config2.StoragePaths
import app.translation.showStyledDialog
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.databinding.ActivitySetBinding
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import com.jallarix.ui.activity.account.AccountWrittenOffActivity
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class SetActivity : BaseActivity() {
    lateinit var binding: ActivitySetBinding

    /**
     * Both rows switch together on whether AccountManager holds an account, so logging out through
     * the dialog below hides them once the change event arrives.
     */
    private fun updateLogoutVisibility() {
        if (AccountManager.getAccount() != null) {
            binding.tvLogout.visibility = View.VISIBLE
            binding.tvAccountWrittenOff.visibility = View.VISIBLE

        } else {
            binding.tvLogout.visibility = View.GONE
            binding.tvAccountWrittenOff.visibility = View.GONE

        }
    }

    /**
     * Walking the directory tree can be slow, so the size is summed off the main thread; a missing
     * directory or any exception counts as 0L.
     */
    fun calculateCacheSize() {
        doAsync {
            val file = File(StoragePaths.externalDir)

            val size = try {
                if (file.exists()) FileUtils.sizeOfDirectory(file) else 0L
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }

            // Views may only be changed on the main thread; for example, a size of 1048576 bytes
            // is shown as "1 MB".
            uiThread {
                binding.stvClearCache.rightTextView.text = FileUtils.byteCountToDisplaySize(size)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("设置")

        binding.stvClearCache.run {
            setOnClickListener { v: View? ->
                showLoading("")
                // Delete the cache directory in the background, then refresh the shown size
                binding.stvClearCache.doAsync {
                    try {
                        FileUtils.deleteDirectory(File(StoragePaths.externalDir))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Recalculating starts a new async size pass, so the loading indicator is
                    // dismissed before that pass finishes and the old size shows briefly.
                    uiThread {
                        calculateCacheSize()
                        dismissLoading()
                    }
                }
            }

        }
        // Fills in the size once when the screen opens.
        calculateCacheSize()
        binding.stvPlayerSet.setOnClickListener {
            launchActivity(PlayerSetActivity::class.java)
        }
        binding.stvDownloadSet.setOnClickListener {
            launchActivity(DownLoadSetActivity::class.java)
        }
        updateLogoutVisibility()
        binding.tvLogout.setOnClickListener {
            // Logout runs only from the positive button; the negative button just closes the
            // dialog without changing the account.
            val builder = MaterialAlertDialogBuilder(this@SetActivity)
                .setTitle("提醒")
                .setMessage("您确定要退出登录吗？")
                .setPositiveButton("继续") { dialogInterface, i ->
                    AccountManager.logout()
                    dialogInterface.dismiss()
                }
                .setNegativeButton("取消") { dialogInterface, i -> dialogInterface.dismiss() }
            showStyledDialog(builder)

        }
        binding.tvAccountWrittenOff.setOnClickListener {
            launchActivity(AccountWrittenOffActivity::class.java)
        }

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the visibility update can touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        updateLogoutVisibility()
    }
}
