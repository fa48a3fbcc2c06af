/*
 * Builds its whole screen in code, with no layout file: a padded vertical column with the warning
 * text and one button. A tap runs confirmWrittenOff, which rechecks the account and asks for
 * confirmation. Only the dialog's positive button reaches writtenOff, which starts the
 * asynchronous delete. writtenOff handles the outcome on the UI thread, signing out and closing on
 * success or keeping the screen open on failure.
 */
package com.jallarix.ui.activity.account

import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.logic.AccountManager
import com.solratra.common.ui.activity.base.BaseActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Deletes the signed-in account. Reached from the settings screen, which shows the entry only while
 * an account exists. After a confirmation the LeanCloud user is deleted and the app signs out.
 */
class AccountWrittenOffActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp is converted to pixels for this display and truncated; at a density of 2.0 it gives
        // 32px, and the button's top margin below is twice that.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val infoView = TextView(this).apply {
            text = "注销后，该账号及其会员、积分、生词本和笔记等数据将被永久删除，且无法恢复。"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        val confirmButton = Button(this).apply {
            text = "注销账号"
            setOnClickListener { confirmWrittenOff() }
        }
        root.addView(infoView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(confirmButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = padding * 2
        })
        setContentViewWithToolbar(root)
        addTitleBackButton()
        setTitle("注销账号")
    }

    private fun confirmWrittenOff() {
        // The entry is hidden without an account, but the account may have signed out meanwhile.
        val account = AccountManager.account
        if (account == null) {
            finish()
            return
        }
        // The address comes from the account read just above, so an account without an email
        // leaves an empty gap in the message.
        MaterialAlertDialogBuilder(this)
            .setTitle("提醒")
            .setMessage("确定要注销账号 ${account.email ?: ""} 吗？此操作无法撤销。")
            .setPositiveButton("注销") { dialog, _ ->
                dialog.dismiss()
                // Reached only through the positive button, so cancelling or dismissing the dialog
                // deletes nothing.
                writtenOff()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun writtenOff() {
        // Only the signed-in LeanCloud user can delete itself.
        val user = LCUser.currentUser()
        if (user == null) {
            // Returns before showLoading, so this path has no loading indicator to dismiss.
            Toast.makeText(this, "登录已失效，请重新登录后再试", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("")
        // No scheduler is chosen here, so the callbacks may run off the main thread; each UI step
        // below is therefore posted with runOnUiThread.
        user.deleteInBackground().subscribe(object : Observer<LCNull> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: LCNull) {
                runOnUiThread {
                    dismissLoading()
                    // Local sign-out happens only after the server confirmed the delete, so a
                    // failed request leaves the user signed in.
                    AccountManager.logout()
                    Toast.makeText(this@AccountWrittenOffActivity, "账号已注销", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onError(e: Throwable) {
                runOnUiThread {
                    dismissLoading()
                    // The screen stays open after a failure so the user can try again; a null
                    // message yields an empty reason.
                    Toast.makeText(this@AccountWrittenOffActivity, "注销失败：${e.message ?: ""}", Toast.LENGTH_SHORT).show()
                }
            }

            // Nothing to do here, because success is handled in onNext.
            override fun onComplete() {
            }
        })
    }
}
