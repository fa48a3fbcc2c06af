/*
 * Checks the server's Android app configuration for a newer version and prompts the user to
 * upgrade, either through the app market or by downloading the APK inside the app. checkUpgrade
 * calls fetchAppConfig, which refreshes the shared volatile androidAppConfig and posts a change
 * event before handing the config back. The callback then picks a dialog style from the
 * device-brand check and the forceUpgrade flag. The download choice leads to showUpgradeDialog,
 * which downloads on a background thread behind a non-cancellable progress dialog, then installs
 * the APK or reports failure on the UI thread.
 */
package app.media2

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.account.ConfigStore
import app.api.AppConfigStore
import app.media.FileDownloader
import app.media.SequenceCounter
import app.toast.view.ToastFactory as ToastUtils
import app.translation.showStyledDialog
import app.utils2.AppActivityTracker
import app.utils2.AppInfoUtils
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.EventAppConfigChanged
import com.jallarix.model.AndroidAppConfig
import com.jallarix.model.JallarixAppConfig
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

object UpgradeManager {
    /** Callers reach the object as `UpgradeManager.instance`. */
    val instance get() = this


    /**
     * Holds the last known Android config. It starts from the locally stored value and is replaced
     * only when a fetch returns a non-null config, so a failed fetch keeps the previous value. It
     * is volatile so a write from the fetch callback is visible to readers on other threads.
     */
    @Volatile var androidAppConfig : AndroidAppConfig ?= null

    init {
        // Runs once, on first access of the object, and leaves null when no config is stored.
        androidAppConfig = ConfigStore.getAppConfig()?.androidAppConfig
    }

    /**
     * 检查App升级库，并提示用户升级
     * @param activity 不为null时升级不需要用的时候提示信息，为null时不显示
     * */
    fun checkUpgrade(activity: Activity?){
        // The callback gets null on failure or when the response lacks an Android section, and
        // then no dialog is shown.
        fetchAppConfig { config ->
            if (config != null) {
                // 应用类型为2时不提示升级
                if (DeviceBrandHelper.resolveAppType() != 2) {
                    // Checked inside the callback because the activity may have finished while the
                    // request was in flight.
                    if (activity != null && !activity.isFinishing) {
                        val upgradeVersion = config.upgradeVersion
                        // A missing upgradeVersion is passed as an empty string, which leaves the
                        // decision to isVersionNewer.
                        if (AppInfoUtils.isVersionNewer(upgradeVersion ?: "")) {
                            val forceUpgrade = config.forceUpgrade
                            // Example: version "2.3.0" with info "Bug fixes" gives
                            // "检测到有新版本V2.3.0：\nBug fixes\n\n". For forced upgrades a closing
                            // sentence is appended below.
                            val tips = "检测到有新版本V${config.upgradeVersion}：\n${config.upgradeInfo}\n\n"
                            var tips2 = tips

                            // When true, every newer version, forced or not, gets the multi-button
                            // chooser. Otherwise only forced upgrades show a dialog, and optional
                            // ones are skipped.
                            val show1 = DeviceBrandHelper.isNotGoogle
                            if (show1) {
                                // A null or blank download URL hides the in-app download button,
                                // which is what lets the later non-null assertion on the URL hold.
                                val showDownloadBtn = !config.upgradeApkDownloadUrl.isNullOrBlank()
                                //检测到有新版本，提示升级时先列出“去应用市场升级”选项，“下载升级”按钮放在“去应用市场升级”的下方
                                if (forceUpgrade) {
                                    tips2 += "需要升级才能使用"
                                }
                                val builder = VerticalChoiceButtonView(activity)
                                    .setTitle("升级提醒")
                                    .setMessage1(tips2)
                                // Left-aligns the message, since the version notes may span
                                // several lines.
                                val listBtn = builder.findViewById<TextView>(R.id.tvMessage1)
                                listBtn?.gravity = (Gravity.LEFT)
                                builder.addButton("去应用市场升级", R.color.app_yellow, Runnable {
                                    AppIntents.openAppMarket(activity)
                                    // In forced mode the app closes right after sending the user
                                    // to the market, so the old version can't keep running.
                                    if (forceUpgrade) {
                                        AppActivityTracker.finishAll()
                                    }
                                })
                                if (showDownloadBtn) {
                                    builder.addButton("下载升级", R.color.app_yellow, Runnable {
                                        // The download starts only when the install-permission
                                        // check passes. A fresh id from SequenceCounter is passed
                                        // along with that check.
                                        if (AppIntents.checkInstallPermission(activity, SequenceCounter.nextId())) {
                                            val downloadUrl = config.upgradeApkDownloadUrl
                                            showUpgradeDialog(activity, downloadUrl!!, forceUpgrade, config.upgradeVersion ?: "")
                                        }
                                    })
                                }
                                // Forced upgrades get an exit button that closes all activities.
                                // Optional ones get a cancel button, where the forceUpgrade check
                                // is false, so it does nothing further.
                                if (forceUpgrade) {
                                    builder.addButton("退出", R.color.app_blue, Runnable {
                                        if (forceUpgrade) {
                                            AppActivityTracker.finishAll()
                                        }
                                    })
                                } else {
                                    builder.addButton("取消", R.color.app_blue, Runnable {
                                        if (forceUpgrade) {
                                            AppActivityTracker.finishAll()
                                        }
                                    })
                                }
                                val dlg = builder.createDialog()
                                // Back presses and outside touches can't dismiss the chooser, so
                                // the user has to pick one of its buttons.
                                dlg.setCancelable(false)
                                dlg.setOnCancelListener {
                                    if (forceUpgrade) {
                                        AppActivityTracker.finishAll()
                                    }
                                }
                            } else if (forceUpgrade) {
                                //【强制升级】
                                tips2 += "需要升级才能使用，请立刻升级！"

                                // The forced path when isNotGoogle is false: a single upgrade
                                // button opens the market and then closes every activity.
                                val builder = MaterialAlertDialogBuilder(activity)
                                    .setTitle("升级提醒")
                                    .setMessage(tips2)
                                    .setCancelable(false)
                                    .setOnCancelListener {
                                        if (forceUpgrade) {
                                            AppActivityTracker.finishAll()
                                        }
                                    }
                                    .setPositiveButton("升级") { di, _ ->
                                        AppIntents.openAppMarket(activity)
                                        di.dismiss()
                                        AppActivityTracker.finishAll()
                                    }
                                builder.showStyledDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取服务器上的App配置信息，并保存在内存中，供缓存使用
     * @param callback 获取到配置信息之后的回调，不能保证一定获取成功
     */
    fun fetchAppConfig(callback: (android: AndroidAppConfig?) -> Unit) {
        AppConfigStore.fetchConfig(object : HttpResult<JallarixAppConfig?> {
            override fun onSuccess(result: JallarixAppConfig?) {
                val android = result?.androidAppConfig
                Log.e("XXXXXXXXX","AppConfig  ${android}")
                // Only a real config replaces the cached value and posts EventAppConfigChanged, so
                // subscribers never receive a null config.
                if(android != null){
                    androidAppConfig = android
                    EventBusHelper.postEvent(EventAppConfigChanged(android))
                }
                // Called on every success, including one without an Android section, in which case
                // it gets null.
                callback(android)
            }

            override fun onFail(error: String?, e: java.lang.Exception?) {
                // Failure reports null and leaves the cached config untouched.
                callback(null)
            }
        })
    }

    /**
     * 显示安装Apk的进度对话框
     * @param installCallback 下载是否成功的回调
     */
    fun showUpgradeDialog(activity: Activity, apkUrl: String, forceUpgrade: Boolean, version: String, title: String = "升级中", apkName: String = AppInfoUtils.getAppName(), installCallback: ((Boolean) -> Unit)? = null) {
        // Inflated on the calling thread before the download starts, so the background progress
        // callback has a ProgressBar to post to.
        val inflateView = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null)
        val pbDownload = inflateView.findViewById<ProgressBar>(R.id.pbDownload)
        // Declared before the background block so that block can dismiss the dialog. It is
        // assigned at the end of this method, once the dialog is shown.
        var dialog: Dialog? = null
        doAsync {
            // 下载路径
            val fileName = apkName + "-v" + version + ".apk"
            val path: File = File(StoragePaths.getSubtitlesDir(), fileName)
            // The download runs only when the file name has no directory part, that is, when
            // File(fileName).name equals the whole name. Otherwise isDownload is false and the
            // failure branch runs.
            val isDownload = File(fileName).name == fileName && FileDownloader.downloadFile(apkUrl, path,
                object : FileDownloader.DownloadListener {
                    // Always false, so nothing can cancel the download from here.
                    override fun isCanceled (): Boolean{
                        return false
                    }
                    override fun onProgress(curBytes: Int, totalByte: Int) {
                        // Example: 512 of 2048 bytes gives 25.0f, shown as 25. The update is
                        // posted because this runs on the download thread, not the UI thread.
                        val progress = curBytes * 100.0f / totalByte
                        pbDownload.post {
                            pbDownload.progress = progress.toInt()
                        }
                    }
                })
            uiThread {
                // The progress dialog is closed before the result is handled, on both success and
                // failure.
                dialog?.dismiss()
                if (isDownload) {
                    pbDownload.post {pbDownload.progress = 100}
                    // Installs from the downloaded file's absolute path, then reports success to
                    // the optional callback.
                    AppIntents.installApk(activity, path.absolutePath)
                    installCallback?.invoke(true)
                } else {
                    ToastUtils.makeText(activity, "下载失败", Toast.LENGTH_LONG).show()
                    // In forced mode a failed download closes the app instead of leaving the
                    // outdated version usable.
                    if(forceUpgrade){
                        //[强制更新]（下载失败则不安装，直接退出）
                        AppActivityTracker.finishAll()
                    }
                    installCallback?.invoke(false)
                }
            }
        }

        // The progress dialog is non-cancellable, so the user can't leave it while the download
        // runs.
        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setView(inflateView)
            .setCancelable(false)
            .setOnCancelListener {
                if(forceUpgrade){
                    AppActivityTracker.finishAll()
                }
            }
        // The dialog returned by showStyledDialog is stored so the UI-thread block can dismiss it
        // after the download ends.
        dialog = builder.showStyledDialog()
    }
}
