/*
 * Shows a Baidu netdisk file browser for an access token and a path carried in the launching
 * intent. launch looks for a valid token in BaiduAuthManager and authorizes interactively when
 * there is none, then startWithToken packs the token, ownership flag and path into the intent.
 * onCreate reads these extras lazily, finishes when the token or path is blank, and hands them to
 * BaiduNetdiskFilePages, which also takes back presses. The account menu item is visible only when
 * this screen's token matches the current valid auth token. An auth-change event closes the screen
 * once no valid auth remains.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.config.AppEnvironment
import app.media2.AppSettings
import app.translation.showStyledDialog
import app.utils2.AppIntents
import aliyun.filelist.BaiduAuthManager
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.model.Result
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.model.BaiduAuthInfo
import com.jallarix.kankan.model.EventBaiduAuthInfoChanged
import com.jallarix.kankan.ui.view.BaiduNetdiskFilePages
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主功能：百度网盘文件列表
 */
class BaiduNetdiskFileListActivity : BaseActivity() {
    companion object {

        fun launch(activity: BaseMvpActivity<*, *>) {
            // let runs even when there is no valid auth info, because it is called without ?. on
            // the token. A null token then takes the authorize branch.
            BaiduAuthManager.instance.getValidAuthInfo()?.accessToken.let { token ->
                if (token.isNullOrBlank()) {
                    activity.showLoading("")
                    BaiduAuthManager.instance.authorize(
                        activity,
                        object : Result<BaiduAuthInfo> {
                            override fun onResult(result: BaiduAuthInfo) {
                                activity.dismissLoading()
                                // A fresh authorization always opens the root path as the user's
                                // own token.
                                startWithToken(activity, result.accessToken, "/", true)
                            }

                            // On failure only the loading indicator is cleared, and nothing is
                            // launched.
                            override fun onError(errInfo: String?, exception: Throwable?) {
                                activity.dismissLoading()
                            }
                        }
                    )
                } else {
                    startWithToken(activity, token, "/", true)
                }
            }
        }

        /**
         * @param token 授权码
         * @param path 打开的路径
         * @param isMyToken 是否是自己的授权码
         */
        fun startWithToken(context: Context, token: String, path: String, isMyToken: Boolean) {
            val intent = Intent()
            intent.setClass(context, BaiduNetdiskFileListActivity::class.java)
            intent.putExtra("AccessToken", token)
            intent.putExtra("IsMyToken", isMyToken)
            intent.putExtra("Path", path)
            AppIntents.startActivitySafely(context, intent)
        }

    }

    private var netdiskMenuItem: MenuItem? = null

    val pages by lazy { BaiduNetdiskFilePages(this) }

    private val accessToken: String? by lazy { intent.getStringExtra("AccessToken") }
    /**
     * Defaults to true when the extra is absent.
     */
    val isMyToken: Boolean by lazy { intent.getBooleanExtra("IsMyToken", true) }
    val path by lazy { intent.getStringExtra("Path") }

    override fun onBackPressed() {
        // When goBack returns true, the page stack used the press itself. Only otherwise does the
        // default back behaviour run.
        if (pages.goBack())
            return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(pages)

        addTitleBackButton()
        getToolBar()?.apply {
            // The toolbar arrow is routed through onBackPressed, so it steps back through
            // directories the same way as the system back key.
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        title = "百度网盘"
        // This guard makes sure the !! conversions below only see non-null values.
        if (accessToken.isNullOrBlank() || path.isNullOrBlank()) {
            finish()
            return
        }

        pages.setToken(accessToken!!, isMyToken, path!!)

        // The refresh runs only on the root screen, not on screens opened for nested paths.
        if (path == "/") {
            BaiduAuthManager.instance.refreshIfExpiring()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {
            menuInflater.inflate(R.menu.menu_baidu_netdisk_list, menu)
            // The item is kept so that updateMenuVisibility can toggle it. Before inflation the
            // field is null and that call does nothing.
            netdiskMenuItem = findItem(R.id.action_baidu_netdisk)
        }
        updateMenuVisibility()
        return super.onCreateOptionsMenu(menu)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(event: EventBaiduAuthInfoChanged) {
        // Finishes once the change leaves no valid auth, for example after the logout below.
        if (BaiduAuthManager.instance.getValidAuthInfo() == null)
            finish()
    }

    override fun onFirstResume() {
        // The counter goes up after each showing, so the sequence is 0 to 1, then 1 to 2. After
        // that the tip is skipped.
        if (AppSettings.netdiskSpeedAlertNum < 2) {
            val dialog = MaterialAlertDialogBuilder(this)
                .setTitle("网盘限速解决方法")
                .setMessage(
                    "网络正常的情况下，网盘资源播放卡顿/下载慢(或失败)，一般是因为网盘服务商没有分配足够的访问带宽导致的，除了直接充值会员外，这里罗列了一些解决方法供大家参考。"
                )
                .setPositiveButton("查看详情") { dialog, _ ->
                    dialog.dismiss()
                    WebviewActivity.start(this, AppEnvironment.netdiskSolutionUrl, "")
                }
            dialog.showStyledDialog()
            AppSettings.incNetdiskSpeedAlertNum()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_baidu_netdisk) {
            BaiduAuthManager.instance.getValidAuthInfo()?.let { info ->
                var message = ""
                message += "百度账号：${info.baiduName}\n"
                // The netdisk account line is added only when that name is non-blank.
                if (!info.netdiskName.isNullOrBlank())
                    message += "网盘账号：${info.netdiskName}\n"
                message += "用户类型：${info.vipTypeName}\n"
                val dialog = MaterialAlertDialogBuilder(this)
                    .setTitle("账户信息")
                    .setMessage(message)
                    .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                    .setNegativeButton("退出登录") { dialog, _ ->
                        dialog.dismiss()
                        BaiduAuthManager.instance.logout()
                    }

                dialog.showStyledDialog()
            }
        }
        // Delegates to super even after handling the account item.
        return super.onOptionsItemSelected(item)
    }

    fun updateMenuVisibility() {
        netdiskMenuItem?.apply {
            val token = accessToken
            // The item is hidden when the screen uses someone else's token or when the user's auth
            // has changed or expired, because the tokens no longer match.
            isVisible = token == BaiduAuthManager.instance.getValidAuthInfo()?.accessToken
        }
    }
}
