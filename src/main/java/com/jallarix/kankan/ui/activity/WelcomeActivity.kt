/*
 * Keeps the splash screen up while one-time launch preparation runs, asks for privacy-policy
 * consent if needed, then waits briefly for remote config before opening MainActivity. onCreate
 * starts the config fetch and PrepareDataTask, onFirstResume checks consent, loadInBackground
 * polls for config, and launchMain hides the splash and finishes. splashVisible is shared by the
 * splash condition, the dialog path and launchMain. PrepareDataTask reads lastLaunchAppVersion,
 * and ApplyDefaultsTask overwrites it only in onDestroy, so the next launch compares against this
 * run's version.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.util.NetworkUtil
import com.zalberix.databinding.ActivityWelcomeBinding
import com.jallarix.common.util.encrypt.DesDecryptor
import com.jallarix.kankan.MyApplication
import com.jallarix.kankan.model.EventLocalResourcesFileChanged
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import app.media.JsonUtil
import app.dialog.PrivacyPolicyDialog
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.api.AppConfigStore
import app.config2.StoragePaths
import app.utils2.AppInfoUtils
import app.utils2.AssetFileCopier
import app.utils2.EventBusHelper
import app.utils2.Preferences
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.atomic.AtomicBoolean

class WelcomeActivity : BaseActivity() {

    /**
     * Polled by the splash keep-on-screen condition. Clearing it dismisses the splash, either when
     * MainActivity launches or when the privacy dialog must be seen.
     */
    private val splashVisible = AtomicBoolean(true)
    /**
     * Stops MainActivity from being launched twice. It is only touched from launchMain, which runs
     * on the UI thread.
     */
    private var mainLaunched = false
    lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started before anything else so the polling in loadInBackground has the most time to
        // find the config ready.
        AppConfigStore.fetchConfig()

        // 安装 Splash
        val splash = installSplashScreen()

        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 保持 Splash 显示，直到 splashVisible 被置为 false
        splash.setKeepOnScreenCondition { splashVisible.get() }

        // 后台加载数据
        doAsync(task = PrepareDataTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Written on teardown rather than at startup, so PrepareDataTask in this run still sees
        // the previous launch's version.
        doAsync(task = ApplyDefaultsTask)
    }

    override fun onFirstResume() {
        super.onFirstResume()
        checkPrivacyAndStart()
    }

    /**
     * 加载数据，等配置就绪后再进主页
     */
    private fun loadInBackground() {
        doAsync {
            var i = 0
            // 网络可用且配置未就绪时最多等待 50 次，每次 100ms
            while (NetworkUtil.isNetworkUsable() && AppConfigStore.getConfig() == null && i++ < 50) {
                Thread.sleep(100)
            }
            Thread.sleep(100)
            uiThread { launchMain() }
        }
    }

    private fun launchMain() {
        if (!mainLaunched) {
            // Clearing the flag lets the splash condition return false, so the splash goes away
            // before the switch.
            splashVisible.compareAndSet(true, false)
            launchActivity(MainActivity::class.java)
            finish()
            mainLaunched = true
        }
    }

    /**
     * 检查隐私政策，同意后再加载数据并进入主页
     */
    private fun checkPrivacyAndStart() {
        val appSettings = AppSettings.instance
        if (!appSettings.isPrivacyPolicyAccepted) {
            PrivacyPolicyDialog(
                this@WelcomeActivity,
                object : PrivacyPolicyDialog.Listener {
                    override fun onAgree() {
                        MyApplication.onPrivacyPolicyAgreed()
                        loadInBackground()
                    }

                    override fun cancel() {
                        MyApplication.onPrivacyPolicyRejected()
                    }
                }
            ).apply {
                show()
            }
            // Drops the splash so the dialog can be seen. If the user rejects, nothing here ever
            // calls launchMain.
            splashVisible.compareAndSet(true, false)
        } else {
            // 开始后台加载
            loadInBackground()
        }
    }

    /**
     * Singleton task objects capture no activity instance, so they can run after the activity is
     * destroyed.
     */
    object ApplyDefaultsTask:(AnkoAsyncContext<WelcomeActivity>)->Unit{
        override fun invoke(p1: AnkoAsyncContext<WelcomeActivity>) {
            AppSettings.instance.lastLaunchAppVersion = AppInfoUtils.getVersionCode()
        }
    }

    object PrepareDataTask:(AnkoAsyncContext<WelcomeActivity>)->Unit{
        override fun invoke(asyncContext: AnkoAsyncContext<WelcomeActivity>) {
            val currentVersionCode = AppInfoUtils.getVersionCode()
            val lastLaunchedAppVersionCode = AppSettings.instance.lastLaunchAppVersion
            // Example: last = 45, current = 52 gives isUpdate true, and 45 < 50 ≤ 52 runs the
            // account migration. A fresh install has last = 0, which also passes both checks.
            val isUpdate = lastLaunchedAppVersionCode in 1..<currentVersionCode
            val isFirstLaunch = lastLaunchedAppVersionCode == 0
            if (lastLaunchedAppVersionCode == 0 || isUpdate) {
                if (lastLaunchedAppVersionCode < 50
                    && currentVersionCode >= 50
                ) {
                    // Migrates only when no account is logged in now, so a current session is
                    // never replaced.
                    if (AccountManager.getAccount() == null) {
                        val accountJson = Preferences.getString("Account", null)
                        if (accountJson != null && !accountJson.isBlank()) {
                            try {
                                val account = JsonUtil.instance.fromJson(
                                    DesDecryptor.decrypt2(accountJson),
                                    Account::class.java
                                )
                                if (account != null) {
                                    AccountManager.login(account)
                                }
                            } catch (ignore: Exception) {
                                ignore.printStackTrace()
                            }
                            // Reached after success and after a swallowed failure alike, so the
                            // stored value is used for at most one attempt.
                            Preferences.remove("Account")
                        }
                    }
                }
            }

            if (isFirstLaunch) {
                // The sample media copy is skipped for resolveAppType() 101.
                if (DeviceBrandHelper.instance.resolveAppType() != 101) {
                    val destPath = StoragePaths.getLocalResourcesDir()
                    AssetFileCopier.instance.copyAsset(
                        "Sample-zalberix.mp4",
                        "$destPath/Sample-zalberix.mp4",
                        true
                    )
                    AssetFileCopier.instance.copyAsset(
                        "Sample-zalberix.srtx",
                        "$destPath/Sample-zalberix.srtx",
                        true
                    )
                    // Lets subscribers know the local resources directory now holds the copied
                    // samples.
                    EventBusHelper.postEvent(EventLocalResourcesFileChanged())
                }
            }
        }
    }
}
