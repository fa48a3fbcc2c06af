/*
 * Shows the feedback screen's contact rows (email, WeChat ID, WeChat official account) from the
 * remote app config, or from a single fallback email entry when no config is available. The rows
 * are drawn once in onCreate from whatever config is already stored, before a fetch is started.
 * They are rebuilt from scratch each time an EventJallarixAppConfigChanged event arrives. Each
 * row's button calls one of the companion helpers, which send an email or copy the value to the
 * clipboard.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.view.View
import app.api.AppConfigStore
import app.utils2.AppInfoUtils
import app.utils2.AppIntents
import app.util2.ClipboardUtils
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityFeedbackBinding
import com.jallarix.kankan.ui.view.TextAndButton
import com.jallarix.model.EventJallarixAppConfigChanged
import app.toast.view.ToastFactory as ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedbackActivity : BaseActivity() {

    lateinit var binding: ActivityFeedbackBinding

    /**
     * Rebuilds the whole contact list; it runs from both onCreate and onEvent, and without the
     * removeAllViews first every config change would append a duplicate set of rows.
     */
    private fun refreshContacts() {
        binding.llContacts.removeAllViews()
        // Falls back to one email entry when the config, its androidAppConfig or contacts_2 is
        // null; rows follow the map's own iteration order.
        var contacts =  AppConfigStore.getConfig()?.androidAppConfig?.contacts_2?: mapOf("email" to "feedback@mail.example")
        // Keys other than the three handled below produce no row and are silently skipped.
        contacts.forEach { (type, value) ->
            when (type) {
                "email" -> {
                    TextAndButton(this)
                        .setLeftText("邮箱：$value")
                        .setRightText("发邮件")
                        .setRightClickListener { sendFeedbackEmail(value, it) }
                        .let { binding.llContacts.addView(it) }
                }
                "wechat" -> {
                    TextAndButton(this)
                        .setLeftText("微信：$value")
                        .setRightText("复制")
                        .setRightClickListener { copyWechatId(value, this@FeedbackActivity, it) }
                        .let { binding.llContacts.addView(it) }
                }
                "wechatOfficial" -> {
                    TextAndButton(this)
                        .setLeftText("微信公众号：$value")
                        .setRightText("复制")
                        .setRightClickListener {  copyWechatOfficialId(value, this@FeedbackActivity, it) }
                        .let { binding.llContacts.addView(it) }
                }
            }
        }
    }
    /**
     * The contacts are drawn before fetchConfig so the screen is filled at once with stored or
     * fallback data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentViewWithToolbar( binding.root)
        addTitleBackButton()
        ("意见反馈").let {
            this.title = it
        }
        refreshContacts()
        AppConfigStore.fetchConfig()
    }

    /**
     * Delivered on the main thread, which allows refreshContacts to touch views directly.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onEvent( event: EventJallarixAppConfigChanged ){
        refreshContacts()
    }

    companion object {

        /**
         * 发送反馈邮件
         */
        fun sendFeedbackEmail( email : String, view: View) {
            // The subject is the app name followed by a fixed suffix, and the body is empty.
            AppIntents.sendEmail(email, AppInfoUtils.getAppName() + "意见反馈", "")
        }
        /**
         * 复制微信号
         */
        fun copyWechatId(text: String,activity:FeedbackActivity, view: View) {
            // Any exception from the clipboard or the toast is only printed, so a failed copy
            // shows no confirmation.
            try {
                ClipboardUtils.copy(text)
                ToastUtils.makeText(activity, "已复制到剪切板了").show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 复制微信公众号
         */
        fun copyWechatOfficialId(text: String, activity:FeedbackActivity, view: View) {
            try {
                ClipboardUtils.copy( text)
                ToastUtils.makeText(activity, "已复制到剪切板了").show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
