/*
 * A banner that promotes a share-for-membership offer. It shows a configured message and opens a
 * configured link in a web view when tapped. refreshBenifit decides visibility from the remote
 * config, VIP state and a dismissed flag held in the companion object. It runs on attach and on
 * VIP or account change events, which arrive on the main thread while the view is attached.
 * Closing the banner hides it, and every instance stays hidden on later refreshes for the rest of
 * the process.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AppConfigStore
import app.config.AppEnvironment
import app.utils2.AppContextHolder
import app.utils2.EventBusHelper
import com.zalberix.R
import com.jallarix.kankan.model.EventVipInfoChanged
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.jni.VipNative
import com.jallarix.model.EventAccountChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareBenifitView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val benifitText: TextView
    companion object {
        /**
         * Held only in memory and shared by all instances.
         */
        private var dismissedByUser = false

        private fun openShareBenifitLink(context: Context, view: View) {
            // With a null or blank link, a tap does nothing.
            val link = AppConfigStore.getConfig()?.commConfig?.optString("shareBenifitLink_zalberix")
            if (!link.isNullOrBlank()) {
                WebviewActivity.start(context, link, "")
            }
        }

        private fun onCloseBenifitClicked(benifitView: ShareBenifitView, view: View) {
            // The flag is set before the refresh, so the refresh hides this view.
            dismissedByUser = true
            benifitView.refreshBenifit()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_share_benifit, this, true)
        setBackgroundColor(context.getColor(R.color.app_light_dark))
        setOnClickListener {
            openShareBenifitLink(context, it)
        }
        findViewById<View>(R.id.ivCloseBenifit).setOnClickListener {
            onCloseBenifitClicked(this, it)
        }
        benifitText = findViewById<TextView>(R.id.tvBenifit)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVipInfoChanged) {
        refreshBenifit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        refreshBenifit()
    }

    fun refreshBenifit() {
        if (!dismissedByUser) {
            val link = AppConfigStore.getConfig()?.commConfig?.optString("shareBenifitLink_zalberix")
            // The built-in message is used only when the config or its commConfig is null. A blank
            // configured message still hides the banner below.
            val benifit = AppConfigStore.getConfig()?.commConfig?.optString("shareBenifit_msg") ?: "发小红书、朋友圈，免费领会员！"
            benifitText.text = benifit
            if (link.isNullOrBlank() || benifit.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                // True for a VIP whose expiry is at least 15 days away (15 × 86400000 =
                // 1,296,000,000 ms). For example, an expiry 20 days ahead hides the banner, one 10
                // days ahead shows it, and a non-VIP always sees it.
                val expired =
                    VipNative.isVip(AppContextHolder.getAppContext(), AppEnvironment.getAccountId())
                            && VipNative.getVipExpireDate(AppContextHolder.getAppContext(), AppEnvironment.getAccountId()) -
                            System.currentTimeMillis() >= 15 * 86400000
                if (expired) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshing first makes the banner correct on attach, and the registered events keep it
        // current afterwards.
        refreshBenifit()
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops the bus from delivering events to a detached view.
        EventBusHelper.unregister(this)
    }
}
