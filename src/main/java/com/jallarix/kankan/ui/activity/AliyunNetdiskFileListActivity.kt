/*
 * Browses one Aliyun drive through an AliyunNetdiskFilePages view, starting from the drive, folder
 * ID and path passed as intent extras by start. onCreate closes the screen if the token, drive ID
 * or folder ID is missing, and otherwise gives them to setRoot. Back presses go to the page stack
 * first, the screen closes once the auth LiveData value becomes null, and each resume asks
 * AliyunAuthManager to refresh a token that is near expiry.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.kankan.ui.view.AliyunNetdiskFilePages
import aliyun.filelist.AliyunAuthManager
import app.utils2.AppIntents

class AliyunNetdiskFileListActivity : BaseActivity() {
    private val filePages by lazy { AliyunNetdiskFilePages(this) }
    /**
     * A missing extra becomes an empty string, so only blank values reach the check in onCreate.
     */
    private val accessToken by lazy { intent.getStringExtra("AccessToken") ?: "" }
    private val driveId by lazy { intent.getStringExtra("DriveId") ?: "" }
    private val parentFileId by lazy { intent.getStringExtra("ParentFileId") ?: "" }
    private val parentPath by lazy { intent.getStringExtra("ParentPath") ?: "" }

    override fun onBackPressed() {
        // If goBack returns true, the view has handled the press itself; the activity closes only
        // when it returns false.
        if (filePages.goBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentViewWithToolbar(filePages)

        addTitleBackButton()
        title = "阿里云盘"

        // parentPath is not validated, so an empty path is allowed through to setRoot.
        if (accessToken.isNullOrBlank() || driveId.isNullOrBlank() || parentFileId.isNullOrBlank()) {
            finish()
            return
        }
        filePages.setRoot(accessToken, driveId, parentFileId, parentPath)

        AliyunAuthManager.getAuthInfoLiveData().observe(this) {
            // A null value means the login is gone, so the listing cannot continue.
            if (it == null) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AliyunAuthManager.refreshIfNearExpiry()
    }

    companion object {
        fun start(context: Context, accessToken: String,
                        driveId: String, parentFileId: String, parentPath: String) {
            // The extra keys must match the ones read by the lazy properties above, or onCreate
            // sees blanks and finishes.
            val intent = Intent().apply {
                setClass(context, AliyunNetdiskFileListActivity::class.java)
                putExtra("AccessToken", accessToken)
                putExtra("DriveId", driveId)
                putExtra("ParentFileId", parentFileId)
                putExtra("ParentPath", parentPath)
            }
            AppIntents.startActivitySafely(context, intent)
        }
    }
}
