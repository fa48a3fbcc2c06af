/*
 * Hosts the main screen: a ViewPager of tab fragments kept in step with a bottom tab bar, both
 * built from one tab list that depends on tabMode and on feature flags. TabPagerAdapter creates
 * each page by tab id and keeps soft references to the local, film and bbs fragments.
 * onBackPressed, onActivityResult and onEvent reach those fragments through the references. When
 * the app config changes, onEvent recomputes the mode and the bbs flag and rebuilds the pages and
 * menu only if either changed. onResume throttles the VIP refresh and the account sync by time,
 * and onFirstResume runs one-time startup work and the welcome dialog.
 */
package com.jallarix.kankan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.zalberix.R
import com.zalberix.databinding.ActivityMainBinding
import app.api.AccountApi
import app.account.CrossAppAccountStore
import app.config.AppEnvironment
import app.http.callback.FeatureGate
import app.http.callback.PointsManager
import app.http.callback.getStringById
import app.kankan.fragment.ClipFragment
import app.kankan.fragment.FilmClassFragment
import app.kankan.fragment.FindFragment
import app.kankan.fragment.MineFragment
import app.kankan.fragment.NetdiskFragment
import app.kankan.fragment.WebViewFragment
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.media2.RatingGuide
import app.media2.UpgradeManager
import app.translation.showStyledDialog
import aliyun.filelist.AliyunAuthManager
import aliyun.filelist.BaiduAuthManager
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.util.LogRecorder
import util.StringUtils
import app.toast.view.ToastFactory as ToastUtils
import com.jallarix.kankan.MyApplication
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.ui.fragment.LocalFragment
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import com.jallarix.model.EventJallarixAppConfigChanged
import statusbar.StatusBarUtil
import java.lang.ref.SoftReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Each reference is replaced whenever the adapter hands out a fragment of that type, so it
     * points at the most recent instance, or is null before that tab is first created.
     */
    private var localFragmentRef: SoftReference<LocalFragment>? = null
    private var filmFragmentRef: SoftReference<FilmClassFragment>? = null
    private var bbsFragmentRef: SoftReference<WebViewFragment>? = null
    private var currentTabIndex = 0
    /**
     * Start at 0, so the first time-gated check after launch always passes its interval test.
     */
    private var lastCheckTime = 0L
    private var lastVipRefreshTime = 0L
    private var lastBackPressTime: Long = 0
    /**
     * Lazy, so the adapter is built on first use in onCreate, when supportFragmentManager is
     * ready.
     */
    private val pagerAdapter by lazy { TabPagerAdapter(supportFragmentManager) }
    private var tabMode = DeviceBrandHelper.resolveAppType()
    /**
     * Evaluated once when the activity is constructed, and again only in onEvent; tabItems reads
     * this cached value rather than recomputing it.
     */
    private var showBbsTab: Boolean = computeShowBbsTab()

    /**
     * A getter, so every access rebuilds tabItems and re-reads FeatureGate; position-to-id lookups
     * always reflect the current mode and flags.
     */
    private val tabIds: List<Int>
        get() = tabItems.map { it.itemId }

    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = tabCount

        override fun getItem(position: Int): Fragment {
            val tabId = tabIds[position]
            return createFragment(tabId)
        }

        /**
         * Returning the tab id instead of the position makes FragmentPagerAdapter tag and look up
         * fragments by tab. If a tab is inserted or removed, existing fragments are reused for
         * their own tab and not for whatever now sits at that index.
         */
        override fun getItemId(position: Int): Long = tabIds[position].toLong()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass either reuses a fragment already in the FragmentManager (for example
            // after a configuration change) or calls getItem, so this is the one place that sees
            // restored fragments too.
            val fragment = super.instantiateItem(container, position)
            when (fragment) {
                is LocalFragment -> localFragmentRef = SoftReference(fragment)
                is FilmClassFragment -> filmFragmentRef = SoftReference(fragment)
                is WebViewFragment -> bbsFragmentRef = SoftReference(fragment)
            }
            return fragment
        }

        /**
         * Treats every page as changed, so notifyDataSetChanged in refreshTabs re-queries all
         * positions. Without it, pages would stay at their old indexes after the tab list changes.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    /**
     * The soft references are set when the adapter creates or restores a fragment. If the system has
     * cleared one, the lookups that depend on it are skipped.
     */
    private fun createFragment(tabItemId: Int): Fragment = when (tabItemId) {
        R.id.navigation_kk_netdisk -> NetdiskFragment()
        R.id.navigation_kk_local -> LocalFragment().also { localFragmentRef = SoftReference(it) }
        R.id.navigation_kk_find -> FindFragment()
        R.id.navigation_kk_bbs -> WebViewFragment.newInstance(AppEnvironment.getBbsUrl(), "鹦语", false).also { bbsFragmentRef = SoftReference(it) }
        R.id.navigation_ttpy_film -> FilmClassFragment().also { filmFragmentRef = SoftReference(it) }
        R.id.navigation_ttpy_clip -> ClipFragment()
        else -> MineFragment()
    }

    private val tabCount: Int
        get() = tabItems.size

    /**
     * The mode picks the tab set. Modes 101 and 2 always have three tabs. Mode 3 has two or three,
     * depending on FeatureGate. Any other mode has two to four: find and bbs are optional, and
     * local and mine are always present.
     */
    private val tabItems: List<TabItem>
        get() = when (tabMode) {
            101 -> listOf(
                TabItem(R.id.navigation_ttpy_film, "课程", R.drawable.drawablelist_main_bottom_tab_home),
                TabItem(R.id.navigation_ttpy_clip, "动画百科", R.drawable.drawablelist_main_bottom_tab_clip),
                TabItem(R.id.navigation_mine, "我的", R.drawable.drawablelist_main_bottom_tab_main)
            )
            2 -> listOf(
                TabItem(R.id.navigation_kk_local, "文件", R.drawable.drawablelist_main_bottom_tab_local),
                TabItem(R.id.navigation_kk_netdisk, "网盘", R.mipmap.ic_netdisk),
                TabItem(R.id.navigation_mine, "我的", R.drawable.drawablelist_main_bottom_tab_main)
            )
            3 -> buildList {
                if (FeatureGate.isTabMainVisible()) {
                    add(TabItem(R.id.navigation_kk_find, "主页", R.drawable.drawablelist_main_bottom_tab_home))
                }
                add(TabItem(R.id.navigation_kk_local, "文件", R.drawable.drawablelist_main_bottom_tab_local))
                add(TabItem(R.id.navigation_mine, "我的", R.drawable.drawablelist_main_bottom_tab_main))
            }
            else -> buildList {
                if (FeatureGate.isTabAccessible()) {
                    add(TabItem(R.id.navigation_kk_find, "主页", R.drawable.drawablelist_main_bottom_tab_home))
                }
                add(TabItem(R.id.navigation_kk_local, "文件", R.drawable.drawablelist_main_bottom_tab_local))
                if (showBbsTab) add(TabItem(R.id.navigation_kk_bbs, "鹦语", R.drawable.drawablelist_main_bottom_tab_bbs))
                add(TabItem(R.id.navigation_mine, "我的", R.drawable.drawablelist_main_bottom_tab_main))
            }
        }

    private class TabItem(val itemId: Int, val title: String, @DrawableRes val iconResId: Int)

    /**
     * Gives the status-bar colour for a tab. Netdisk, local and bbs use app_deep_dark; every other
     * id, including mine, uses app_dark.
     */
    private fun getTabColor(tabId: Int): Int = when (tabId) {
        R.id.navigation_kk_netdisk -> ContextCompat.getColor(this, R.color.app_deep_dark)
        R.id.navigation_kk_local -> ContextCompat.getColor(this, R.color.app_deep_dark)
        R.id.navigation_kk_find -> ContextCompat.getColor(this, R.color.app_dark)
        R.id.navigation_kk_bbs -> ContextCompat.getColor(this, R.color.app_deep_dark)
        R.id.navigation_ttpy_film -> ContextCompat.getColor(this, R.color.app_dark)
        R.id.navigation_ttpy_clip -> ContextCompat.getColor(this, R.color.app_dark)
        else -> ContextCompat.getColor(this, R.color.app_dark)
    }

    private fun computeShowBbsTab(): Boolean {
        val url = AppEnvironment.getBbsUrl()
        // The bbs tab needs both the feature permission and a non-empty bbs URL, since that URL is
        // what the bbs fragment is created with.
        return FeatureGate.isSpecialFeatureAllowed() && !StringUtils.isEmpty(url)
    }

    /**
     * Order matters: the adapter must know the new count before the index is checked. The pager
     * only jumps to page 0 when the old index no longer exists, for example index 3 after the list
     * shrinks from four tabs to three.
     */
    private fun refreshTabs() {
        pagerAdapter.notifyDataSetChanged()
        if (currentTabIndex >= tabCount) {
            currentTabIndex = 0
            binding.vpPager.setCurrentItem(currentTabIndex, false)
        }
        syncTabSelection()
    }

    private fun refreshVipIfStale() {
        val now = System.currentTimeMillis()
        // Runs at most once every 600,000 ms (10 minutes). For example, a resume 9 minutes after
        // the last refresh does nothing, while one at 11 minutes refreshes and restarts the
        // window. The timestamp is taken before the calls, so a failed refresh still waits the
        // full interval.
        if (now - lastVipRefreshTime > 10 * 60 * 1000) {
            lastVipRefreshTime = now
            // VIP info is only refreshed when an account is signed in, but the points/account info
            // fetch runs either way.
            if (AccountManager.getAccount() != null) {
                VipManager.refreshVipInfo(AppEnvironment.appType)
            }
            PointsManager.fetchAccountInfo()
        }
    }

    private fun syncTabSelection() {
        // The menu is rebuilt from scratch each time, so items always match tabItems in both count
        // and order, with the ids the pager listeners look up.
        binding.tbTab.menu.clear()
        tabItems.forEach { tab ->
            binding.tbTab.menu.add(0, tab.itemId, 0, tab.title).setIcon(tab.iconResId)
        }
        val ids = tabIds
        // tabCount 越界保护
        if (currentTabIndex >= ids.size) currentTabIndex = ids.size - 1
        binding.tbTab.selectedItemId = ids[currentTabIndex]
    }

    override fun onFirstResume() {
        super.onFirstResume()
        AppSettings.incColdLaunchMainTimes()
        UpgradeManager.checkUpgrade(this)
        // Mode is read fresh from DeviceBrandHelper here instead of from tabMode; the account
        // restore runs off the main thread.
        if (DeviceBrandHelper.resolveAppType() == 1) {
            doAsync {
                CrossAppAccountStore.restoreAccount()
            }
        }
        AccountManager.updateFromLeancloud()
        LogRecorder.clearOldLogs()
        if (DeviceBrandHelper.resolveAppType() != 101) {
            doAsync {
                val url = AppSettings.guideVideoUrl
                // The dialog is shown only while the flag is unset and a guide URL exists. The
                // flag is then set on a further background task, so later launches skip it.
                if (!AppSettings.isShowWelcomeDialog && !StringUtils.isEmpty(url)) {
                    uiThread {
                        showWelcomeDialog(url)
                    }
                    doAsync {
                        AppSettings.isShowWelcomeDialog = true
                    }
                }
            }
        }
        AccountApi.getSaleCodeInfo(null)
    }

    override fun onBackPressed() {
        // 当前 Fragment 优先消费返回键处理
        if (tabMode == 2) {
            // Page 0 is the local tab only in mode 2. If that fragment can move up a level, the
            // press is consumed and the exit logic below is not reached.
            if (binding.vpPager.currentItem == 0) {
                val localFrag = localFragmentRef?.get()
                // In mode 2 the local tab comes first; in the other modes the tabs are found by
                // their id in tabItems.
                if (localFrag != null && localFrag.navigateToParent()) return
            }
        } else {
            if (tabIds[binding.vpPager.currentItem] == R.id.navigation_kk_local) {
                val localFrag = localFragmentRef?.get()
                if (localFrag != null && localFrag.navigateToParent()) return
            }
            if (tabIds[binding.vpPager.currentItem] == R.id.navigation_kk_bbs) {
                val bbs = bbsFragmentRef?.get()
                if (bbs != null && bbs.goBackIfPossible()) return
            }
        }
        // In mode 101, a film fragment whose web view can go back consumes the press regardless of
        // which page is showing.
        if (tabMode == 101) {
            val filmFragment = filmFragmentRef?.get()
            if (filmFragment != null && filmFragment.canWebViewGoBack()) return
        }
        // 正在转码时阻止退出
        if (VideoTranscodeManager.hasPendingTasks()) {
            ToastUtils.makeText(this, "您有视频正在转码中，请等待转码任务结束")
                .show()
            return
        }
        // 判断是否是在0-1.5秒之间双击
        if (System.currentTimeMillis() - lastBackPressTime < 1500) {
            super.onBackPressed()
            MyApplication.exitApp()
        } else {
            Snackbar.make(
                findViewById(android.R.id.content),
                getString(R.string.exit_text),
                Snackbar.LENGTH_SHORT
            ).show()
        }
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Five pages on each side exceeds the largest tab list (four), so every tab's fragment
        // stays alive once created, and the soft-referenced fragments are not destroyed by paging.
        binding.vpPager.offscreenPageLimit = 5
        binding.vpPager.adapter = pagerAdapter
        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps currentTabIndex, the bottom bar and the status-bar colour in step with swipes.
            // Setting selectedItemId also calls the item listener below, which points the pager at
            // the page it is already on.
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                val tabId = tabIds[position]
                binding.tbTab.selectedItemId = tabId
                StatusBarUtil.setTranslucentStatusBar(this@MainActivity, getTabColor(tabId), 1)
            }
        })
        StatusBarUtil.setTranslucentStatusBar(this, getTabColor(tabIds[currentTabIndex]), 1)
        binding.tbTab.setOnItemSelectedListener { item ->
            val index = tabIds.indexOf(item.itemId)
            // Returning false for an id not in the current tab list leaves the bar's selection
            // unchanged.
            if (index >= 0) {
                binding.vpPager.currentItem = index
                true
            } else {
                false
            }
        }
        // Must run after the listeners are attached, so the initial selection of index 0 goes
        // through the same path as a user tap.
        syncTabSelection()
        doAsync {
            AppSettings.recordTotalUseDays()
        }
        // Baidu and Aliyun tokens are only checked outside mode 101.
        if (tabMode != 101) {
            BaiduAuthManager.refreshIfExpiring()
            AliyunAuthManager.checkAndRefresh()
        }
    }

    private fun showWelcomeDialog(url: String) {
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle("欢迎使用")
            .setMessage("欢迎使用${getStringById(R.string.app_name)}，这是一款专门为学外语而设计的视频播放器，操作简单、功能强大；就让我们快速预览一下都有哪些功能吧！")
            .setCancelable(false)
            .setPositiveButton(
                "去看看"
            ) { dialog, _ ->
                dialog.dismiss()
                // A URL ending in .mp4 opens GuideVideoActivity, which is started without the URL;
                // any other URL is opened in the web view.
                if (url.endsWith(".mp4")) {
                    launchActivity(GuideVideoActivity::class.java)
                } else {
                    WebviewActivity.start(this, url)
                }
            }
        showStyledDialog(builder)
    }

    override fun onResume() {
        super.onResume()
        refreshVipIfStale()
        RatingGuide.showRatingGuide(this)
        checkPeriodicTask()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventJallarixAppConfigChanged) {
        val oldShowBbsTab = showBbsTab
        val oldTabMode = tabMode
        showBbsTab = computeShowBbsTab()
        // tabIds / pagerAdapter 依赖 tabMode，需同步刷新
        tabMode = DeviceBrandHelper.resolveAppType()
        // 当 bbs Tab 可见性或模式变化时刷新
        if (showBbsTab != oldShowBbsTab || tabMode != oldTabMode) {
            refreshTabs()
        }
    }

    private fun checkPeriodicTask() {
        val now = System.currentTimeMillis()
        // Syncs only after more than one day of use and at most once every 300,000 ms (5 minutes).
        // In the test environment the timer still advances but no sync is sent.
        if (AppSettings.totalUseDays > 1 && now - lastCheckTime > 5 * 60 * 1000) {
            if (!AppSettings.isTestEnvironment) {
                AccountApi.syncAccount()
            }
            lastCheckTime = now
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Baidu auth manager sees every result first; the film fragment is then given the same
        // result only if it is still held by its soft reference.
        BaiduAuthManager.handleActivityResult(this, requestCode, resultCode, data)
        // 转发到 FilmClassFragment
        filmFragmentRef?.get()?.forwardActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the Baidu handling in onActivityResult, so nothing is left registered once
        // this activity is gone.
        BaiduAuthManager.clearSsoHandlers()
    }

}
