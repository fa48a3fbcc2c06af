/*
 * Builds a screen whose rows open the privacy policy and user agreement in a web view, open the
 * feedback screen, and show a version line. Taps on the logo and on vTest each go to their own
 * lazily created RateLimiter, and only that limiter's onLimitReached opens a test screen.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityMoreBinding
import com.jallarix.common.ui.activity.webview.WebviewActivity
import app.config.AppEnvironment
import app.media.RateLimiter
import app.media2.DeviceBrandHelper
import app.utils2.AppInfoUtils

class MoreActivity : BaseActivity() {

    private lateinit var binding: ActivityMoreBinding

    /**
     * There is one instance per activity, created on the first logo tap, so any state it keeps
     * lasts until the activity is recreated.
     */
    private val userTestItem: RateLimiter by lazy {
        object : RateLimiter(3) {
            override fun onLimitReached() {
                UserTestActivity.start(this@MoreActivity)
            }
        }
    }

    private val developerTestItem: RateLimiter by lazy {
        object : RateLimiter(6) {
            override fun onLimitReached() {
                DeveloperTestActivity.start(this@MoreActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoreBinding.inflate(layoutInflater)
        // binding must be assigned first, because its root is the content.
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "更多"
        binding.apply {
            ivLogo.setOnClickListener {
                userTestItem.acquire()
            }
            vTest.setOnClickListener {
                developerTestItem.acquire()
            }
            stvPrivicy.setOnClickListener {
                WebviewActivity.start(this@MoreActivity, AppEnvironment.privacyPolicy)
            }
            stvUserService.setOnClickListener {
                WebviewActivity.start(this@MoreActivity, AppEnvironment.userAgreement)
            }
            stvFeedback.setOnClickListener {
                launchActivity(FeedbackActivity::class.java)
            }
            // Only app type 2 adds the suffix; any other value leaves it empty.
            val suffix = when (DeviceBrandHelper.resolveAppType()) {
                2 -> "（极速版）"
                else -> ""
            }
            // For example, a template of "v{value}" with version name 1.4.0 and code 27 gives
            // "v1.4.0-27", followed by any suffix.
            tvVersion.text = "${getString(com.zalberix.R.string.version_description).replace("{value}", AppInfoUtils.getVersionName())}-${AppInfoUtils.getVersionCode()}${suffix}"
        }
    }
}
