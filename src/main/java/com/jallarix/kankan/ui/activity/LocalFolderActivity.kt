/*
 * Shows local files through a LocalFragment taken from the layout and configures it from intent
 * extras: select mode and reason, a folder to open, and paths to mark as recent. The two companion
 * starters launch it from the tracked top activity, either plainly or for a result in
 * subtitle-select mode. When a result for requestCodeSelectSubtitle arrives with a SelectedUrl,
 * the activity relays that path to its own caller under SelectSubtitlePath and finishes. Back
 * presses step up to the parent folder before leaving.
 */
package com.jallarix.kankan.ui.activity

import android.content.Intent
import android.os.Bundle
import app.utils2.AppActivityTracker
import app.utils2.AppIntents
import app.utils2.SequenceCounter
import app.utils2.StringUtils
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.jallarix.kankan.ui.fragment.LocalFragment

class LocalFolderActivity : BaseActivity() {

    private var localFragment: LocalFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_folder)
        // If the layout has no such fragment this is null, and every later fragment call is
        // skipped.
        localFragment = supportFragmentManager.findFragmentById(R.id.fragLocal) as LocalFragment?
        localFragment?.setSelectMode(
            isSelectMode = getIntentBoolean("IsSelectSubTitle", false),
            selectForUseReason = getIntentString("SelectForUseReason", null),
        )
        getIntentString("CurrentFolderPath", null)?.takeIf { it.isNotBlank() }?.let {
            localFragment?.openFolder(it)
        }
        // New file paths arrive joined with ";;"
        getIntentString("NewFilePaths", null)?.takeIf { it.isNotBlank() }?.let {
            // For example, "a.srt;;b.srt" becomes ["a.srt", "b.srt"].
            localFragment?.markPathsRecent(it.split(";;").toList())
        }
        setTitle("本地资源")
    }

    override fun onBackPressed() {
        // True means the fragment moved up one folder, so the press is consumed and the activity
        // stays open.
        if (localFragment?.navigateToParent() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for this class's own request code are relayed, under the key read by
        // getSelectSubtitlePath.
        if (requestCode == requestCodeSelectSubtitle && resultCode == RESULT_OK && data != null) {
            // When SelectedUrl is absent, no result is set and the activity stays open.
            val selectedPath = data.getStringExtra("SelectedUrl")
            if (selectedPath != null) {
                val result = Intent()
                result.putExtra("SelectSubtitlePath", selectedPath)
                setResult(RESULT_OK, result)
                finish()
            }
        }
    }

    companion object {
        /**
         * Assigned once, when the class is initialised, and shared by every instance.
         */
        private val requestCodeSelectSubtitle = SequenceCounter.nextSequence()

        fun getRequestCode(): Int {
            return requestCodeSelectSubtitle
        }

        /**
         * Reads the path that onActivityResult put into the result intent; returns null if data or
         * the extra is missing.
         */
        fun getSelectSubtitlePath(data: Intent?): String? {
            return data?.getStringExtra("SelectSubtitlePath")
        }

        /**
         * 启动本地资源页面。
         */
        fun start(
            currentFolderPath: String? = null,
            newFilePaths: List<String>? = null,
        ) {
            // When no top activity is tracked, nothing is started and no error is raised.
            val currentActivity = AppActivityTracker.getTopActivity()
            currentActivity?.let { activity ->
                val intent = Intent(activity, LocalFolderActivity::class.java)
                intent.putExtra("IsSelectSubTitle", false)
                currentFolderPath?.takeIf { it.isNotBlank() }?.let {
                    intent.putExtra("CurrentFolderPath", it)
                }
                newFilePaths?.takeIf { it.isNotEmpty() }?.let {
                    // Joined with ";;" so that onCreate can split the string back into a list.
                    intent.putExtra("NewFilePaths", StringUtils.joinWithSeparator(it, ";;"))
                }
                AppIntents.startActivitySafely(activity, intent)
            }
        }

        /**
         * 以字幕选择模式启动本地文件选择页面。
         */
        fun startForSubtitleSelect(
            requestCode: Int,
            currentFolderPath: String? = null,
            newFilePaths: List<String>? = null,
            selectForUseReason: String? = null,
        ) {
            val currentActivity = AppActivityTracker.getTopActivity()
            currentActivity?.let { activity ->
                val intent = Intent(activity, LocalFolderActivity::class.java)
                intent.putExtra("IsSelectSubTitle", true)
                currentFolderPath?.takeIf { it.isNotBlank() }?.let {
                    intent.putExtra("CurrentFolderPath", it)
                }
                newFilePaths?.takeIf { it.isNotEmpty() }?.let {
                    intent.putExtra("NewFilePaths", StringUtils.joinWithSeparator(it, ";;"))
                }
                // Put even when null; onCreate then reads it with a null default.
                intent.putExtra("SelectForUseReason", selectForUseReason)
                // The caller's requestCode tags the result that returns to the top activity, where
                // getSelectSubtitlePath can read the path.
                AppIntents.startActivityForResultSafely(activity, intent, requestCode)
            }
        }
    }
}
