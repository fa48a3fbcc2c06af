/*
 * Shows a netdisk screen with two rows that open the Baidu and Aliyun netdisk activities, plus a
 * "full version" row that offers an app upgrade. The upgrade row's visibility is worked out once
 * when the activity is created, and again on each EventJallarixAppConfigChanged delivered to
 * onEvent. Tapping the row first checks install permission, then fetches the app config in the
 * background and shows the upgrade dialog only when the config carries a download URL.
 */
package app.kankan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.AppConfigStore
import app.http.callback.isReviewMode
import app.media.SequenceCounter
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.media2.UpgradeManager
import app.utils2.AppActivityTracker
import app.utils2.AppIntents
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.FragmentNetdiskBinding
import com.jallarix.kankan.ui.activity.AliyunNetdiskDrivesActivity
import com.jallarix.kankan.ui.activity.BaiduNetdiskFileListActivity
import com.jallarix.model.EventJallarixAppConfigChanged
import ext.onClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.fragment.DefaultMvpFragment

open class NetdiskFragment : DefaultMvpFragment() {

    /**
     * Set only in onCreateView, so reading binding before that throws; nothing here clears it
     * again.
     */
    private var _binding: FragmentNetdiskBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentNetdiskBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both rows launch from the topmost tracked MVP activity rather than this fragment's own
        // activity, and a tap does nothing if the tracker returns null.
        binding.stvBaiduNetdisk.onClick {
            AppActivityTracker.getTopMvpActivity()?.let { BaiduNetdiskFileListActivity.launch(it) }
        }
        binding.stvAliyunNetdisk.onClick {
            AppActivityTracker.getTopMvpActivity()?.let { AliyunNetdiskDrivesActivity.openDrivesOrAuth(it) }
        }
        // Gives the initial visibility; later config changes re-run the same check through
        // onEvent.
        refreshFullVersionVisibility()
        binding.lyFullVersion.onClick {
            val activity = activity as BaseActivity
            // Each request passes a fresh id from SequenceCounter, and the upgrade flow continues
            // only when the permission check returns true.
            if (AppIntents.checkInstallPermission(activity, SequenceCounter.nextId())) {
                activity.showLoading("")
                // The loading indicator is dismissed in the callback whatever the fetch returns,
                // so a null config still clears it.
                UpgradeManager.instance.fetchAppConfig {
                    activity.dismissLoading()
                    // The dialog needs a non-null config with a non-blank URL, and the non-null
                    // assertion below depends on this check. A missing upgradeVersion is passed as
                    // an empty string.
                    if (!it?.upgradeApkDownloadUrl.isNullOrBlank()) {
                        UpgradeManager.instance.showUpgradeDialog(
                            activity,
                            it?.upgradeApkDownloadUrl!!, false,
                            it.upgradeVersion ?: "", "下载中", "ExamplePlayer"
                        )
                    }
                }
            }

        }
    }

    /**
     * MAIN thread mode lets the handler change view visibility directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventJallarixAppConfigChanged) {
        refreshFullVersionVisibility()
    }

    private fun refreshFullVersionVisibility() {
        // Shown only for app type 2, outside review mode, once launch count and use days are high enough
        val appType = DeviceBrandHelper.instance.resolveAppType()
        val isSimpleApp = appType == 2

        // Both counters are strict, and a null config counts as not in review mode. Example: type
        // 2, null config, 6 cold launches and 2 use days makes the row visible; with 5 launches or
        // 1 use day it is GONE.
        binding.lyFullVersion.visibility =
            if ((isSimpleApp && AppConfigStore.config?.isReviewMode(false) != true && AppSettings.coldLaunchMainTimes > 5 && AppSettings.totalUseDays > 1)
            ) View.VISIBLE else View.GONE
    }
}
