/*
 * Opens PlayerSetActivity through AppIntents, using the settings icon's own context as the launch
 * context, without going through any player callback.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView
import app.utils2.AppIntents
import com.jallarix.kankan.ui.activity.PlayerSetActivity

class OpenPlayerSettingsClickListener(
    private val ivSettings: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        AppIntents.openActivity(ivSettings.context, PlayerSetActivity::class.java)
    }
}
