/*
 * Shows a recruitment screen whose info text comes from the app configuration when one is loaded.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityBecomeRecommenderBinding
import com.jallarix.model.JallarixAppConfig
import app.api.AppConfigStore

class BecomeRecommenderActivity : BaseActivity() {
    private lateinit var binding: ActivityBecomeRecommenderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBecomeRecommenderBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()

        title = "推荐官招募"

        val config = AppConfigStore.config

        if (config != null) {
            // Reads the key promotAppMsg from the channelComm section. When config is null or the
            // value is blank, tvInfo keeps the text from its layout.
            val displayText = config.getString(JallarixAppConfig.channelComm, "promotAppMsg")
            if (!displayText.isNullOrBlank()) {
                binding.run { tvInfo.text = displayText }
            }
        }
    }
}
