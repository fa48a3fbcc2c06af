/*
 * Shows which Aliyun drives (backup drive, resource library) the current login has, using the auth
 * info held by AliyunAuthManager, and opens AliyunNetdiskFileListActivity at a drive's "root" when
 * its row is tapped. Row visibility is worked out in updateDriveVisibility, which runs once in
 * onCreate and again on every change of the auth LiveData, and closes the screen when no valid
 * auth info remains. The toolbar menu shows account details and offers logout, and
 * openDrivesOrAuth chooses between this screen and AliyunNetdiskAuthActivity.
 */
package com.jallarix.kankan.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.isVisible
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.ActivityAliyunNetdiskDrivesBinding
import app.translation.showStyledDialog
import ext.isTrue
import aliyun.filelist.AliyunAuthManager

class AliyunNetdiskDrivesActivity : BaseActivity() {
    private lateinit var binding: ActivityAliyunNetdiskDrivesBinding

    private var driveMenuItem: MenuItem? = null

    /**
     * The unused DialogInterface and which parameters match the dialog button listener signature,
     * so this can be passed as a method reference.
     */
    private fun onLogoutClicked(di: DialogInterface, which: Int) {
        di.dismiss()
        AliyunAuthManager.clearAuthInfo()
    }

    private fun onCancelClicked(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    /**
     * Either drive ID counts as present only when it is non-blank; the divider is shown only when
     * both rows are visible.
     */
    fun updateDriveVisibility() {
        val info = AliyunAuthManager.getValidAuthInfo()
        if (info != null) {
            val haveBackup = !info.backup_drive_id.isNullOrBlank()
            val haveResource = !info.resource_drive_id.isNullOrBlank()
            if (haveBackup && haveResource) {
                // 同时存在备份盘和资源库
                binding.vDivider.isVisible = true
                binding.llBackupDrive.isVisible = true
                binding.llResourceDrive.isVisible = true
            } else {
                binding.vDivider.isVisible = false
                if (haveBackup) {
                    binding.llBackupDrive.isVisible = true
                    binding.llResourceDrive.isVisible = false
                } else {
                    binding.llBackupDrive.isVisible = false
                    binding.llResourceDrive.isVisible = true
                }
            }
        } else {
            // Without valid auth info this screen has nothing to list, so it closes.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAliyunNetdiskDrivesBinding.inflate(layoutInflater)

        setContentViewWithToolbar(binding.root)

        addTitleBackButton()
        title = "阿里云盘"

        binding.llBackupDrive.setOnClickListener {
            // Auth info is read again at click time instead of being cached, because it may have
            // changed since the rows were laid out.
            val info = AliyunAuthManager.getValidAuthInfo()
            if (info != null && !info.backup_drive_id.isNullOrBlank()) {
                // The fallback to an empty string only satisfies the non-null parameter, because
                // the check above has already ruled out null and blank IDs.
                AliyunNetdiskFileListActivity.Companion.start(this, info.accessToken,
                    info.backup_drive_id ?: "", "root", "/备份盘")
            }
        }

        binding.llResourceDrive.setOnClickListener {
            val info = AliyunAuthManager.getValidAuthInfo()
            if (info != null && !info.resource_drive_id.isNullOrBlank()) {
                AliyunNetdiskFileListActivity.Companion.start(this, info.accessToken,
                    info.resource_drive_id ?: "", "root", "/资源库")
            }
        }

        // Called directly as well as from the observer, so the rows are correct before any
        // LiveData update arrives.
        updateDriveVisibility()

        AliyunAuthManager.getAuthInfoLiveData().observe(this) {
            updateDriveVisibility() // 认证状态变化，比如认证失效等
        }
        var haveDriveInfo = AliyunAuthManager.getValidAuthInfo()?.haveDriveInfo()
        // When the stored info does not report drive data, refreshVipInfo is called; any result is
        // picked up by the LiveData observer above.
        if (!haveDriveInfo.isTrue()) {
            AliyunAuthManager.refreshVipInfo()
        }
        AliyunAuthManager.checkAndRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            menuInflater.inflate(R.menu.menu_aliyun_netdisk_list, it)
            // The item found here is only stored; the menu's behavior is handled in
            // onOptionsItemSelected.
            driveMenuItem =  it.findItem(R.id.action_aliyun_netdisk)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_aliyun_netdisk -> {
                var info = AliyunAuthManager.getValidAuthInfo()
                if (info != null) {
                    val sb = StringBuilder()
                    sb.append("网盘账号：" + info.nickName) .append('\n')
                    sb.append("用户类型：" + info.getVipTypeName()) .append('\n')
                    val message = sb.toString()

                    // The positive button only dismisses the dialog; the negative button dismisses
                    // it and clears the stored auth info.
                    MaterialAlertDialogBuilder(this)
                        .setTitle("阿里云盘账户")
                        .setMessage(message)
                        .setPositiveButton("确定", this::onCancelClicked)
                        .setNegativeButton("退出登录", this::onLogoutClicked)
                        .showStyledDialog()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * A valid, non-blank access token is enough to skip the auth screen; drive IDs are not
         * checked here.
         */
        fun openDrivesOrAuth(activity: BaseMvpActivity<*, *>) {
            val accessToken = AliyunAuthManager.getValidAuthInfo()?.accessToken
            if (!accessToken.isNullOrBlank()) {
                activity.launchActivity(AliyunNetdiskDrivesActivity::class.java)
            } else {
                activity.launchActivity(AliyunNetdiskAuthActivity::class.java)
            }
        }
    }
}
