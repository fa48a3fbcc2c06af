package com.jallarix.ui.activity.account

import android.view.View
import android.widget.TextView

/**
 * Click on the "forgot password" text of the login screen: opens ForgetPasswordActivity.
 */
class TextClickListener(
    private val textView: TextView,
    private val activity: LoginActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.launchActivity(ForgetPasswordActivity::class.java)
    }
}
