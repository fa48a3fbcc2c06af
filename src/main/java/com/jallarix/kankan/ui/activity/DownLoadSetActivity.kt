/*
 * A download settings screen that shows a Wi-Fi-only switch backed by AppSettings and a count of
 * the default BitTorrent trackers from the LibreTorrent settings repository. Trackers are edited
 * in a multiline text dialog. The confirmed text is filtered, stored, and the count refreshed. The
 * Wi-Fi switch is not saved when toggled. It is saved in onDestroy, and only if it differs from
 * the stored value.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.View

import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityDownloadSetBinding
import app.dict.lookup.TextInputDialog
import app.media2.AppSettings

import org.proninyaroslav.libretorrent.core.RepositoryHelper
import org.proninyaroslav.libretorrent.core.settings.SettingsRepository

//下载设置
class DownLoadSetActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the summary or click handler read it.
     */
    private lateinit var pref: SettingsRepository
    private lateinit var binding: ActivityDownloadSetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDownloadSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        pref = RepositoryHelper.getSettingsRepository(this)

        addTitleBackButton()

        setTitle("下载设置")

        val appSetting = AppSettings

        binding.stvOnlyWif.setSwitchIsChecked(appSetting.isDownloadOnlyWifi)

        updateTrackerSummary()
        binding.stvBtTracklist.setOnClickListener {
            onEditTrackersClick(it)
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        val appSetting = AppSettings
        val isDownloadOnlyWifi = appSetting.isDownloadOnlyWifi

        // Comparing first avoids a write when the user left the switch unchanged.
        if (isDownloadOnlyWifi != binding.stvOnlyWif.getSwitchIsChecked()) {
            appSetting.isDownloadOnlyWifi = binding.stvOnlyWif.getSwitchIsChecked()
        }
    }

    private fun updateTrackerSummary() {
        val list = pref.defaultTrackersList()
        // Splitting "" still gives one empty element, so the isBlank check is what shows "无". For
        // "a\nb" the count is 2, shown as "2个".
        val listData = Regex("\n").split(list)
        binding.stvBtTracklist.setRightString(
            if (list.isBlank() || listData.isEmpty()) {
                "无"
            } else "${listData.size}个"
        )
    }

    private fun onEditTrackersClick(it: View) {
        val list = pref.defaultTrackersList()

        val dialog = TextInputDialog(
            this,
            "Tracker列表设置",
            list,
            "一个tracker一行",
            InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT,
            object : TextInputDialog.Callback2 {
                override fun onTextConfirmed(text: String) {
                    // Blank input clears the stored list entirely.
                    if (text.isBlank()) {
                        pref.defaultTrackersList("")
                    } else {
                        val trackerList =
                            Regex("\n").split(
                                text,
                            )
                        // Keeps input order while dropping duplicates
                        val hashSet = LinkedHashSet<String>()
                        for (one in trackerList) {
                            val url = one.trim()
                            if (!url.isNullOrBlank() && url.contains("://")) {
                                hashSet.add(url)
                            }
                        }

                        pref.defaultTrackersList(
                            hashSet.joinToString("\n")
                        )
                    }

                    // Runs after either branch, so the summary always matches what was just
                    // stored.
                    updateTrackerSummary()
                }
            })

        dialog.show()
    }
}
