/*
 * Checks an entered email and asks LeanCloud to send a password-reset mail to it, then shows a
 * confirmation dialog that closes the screen. The click listener checks the address in order:
 * empty, then pattern, then a ".con" ending. Only a passing address starts the request, with a
 * loading indicator and a ResetRequestObserver. The observer hands its Disposable back through
 * resetDisposable, which onDestroy disposes. Separately, an account-change event closes the screen
 * whenever an account exists afterwards.
 */
package com.jallarix.ui.activity.account

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import app.translation.showStyledDialog
import app.util2.RegexUtils
import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import com.allen.library.SuperButton
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import io.reactivex.Observer
import app.viewbinding.ActivityForgetPasswordBinding
import app.toast.view.ToastFactory as ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForgetPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityForgetPasswordBinding
    /**
     * Written only by ResetRequestObserver.onSubscribe and disposed in onDestroy, so a request
     * still pending when the screen is destroyed no longer delivers results to it.
     */
    private var resetDisposable: io.reactivex.disposables.Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetPasswordBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "重置密码"
        binding.btnSend.setOnClickListener(ResetClickListener(binding.btnSend, this))
    }
    private class ResetClickListener(private val targetView: android.view.View, private val activity: ForgetPasswordActivity) : android.view.View.OnClickListener {
        override fun onClick(v: android.view.View?) {
            val targetButton = targetView as SuperButton
            // Trimming first keeps leading or trailing spaces from failing the blank, pattern and
            // suffix checks below.
            val email = activity.binding.etEmail.text?.trim().toString()
            if (email.isBlank()) {
                ToastUtils.makeText(activity.activity, "请输入邮箱", Toast.LENGTH_LONG).show()
            } else if (!RegexUtils.isEmail(email)) {
                ToastUtils.makeText(activity.activity, "请输入正确的邮箱地址", Toast.LENGTH_LONG).show()
            } else if (email.endsWith(".con")) {
                // catches the common mistyping of ".com"
                ToastUtils.makeText(activity.activity, "邮箱格式错误", Toast.LENGTH_LONG).show()
            } else {
                // The indicator is dismissed by the observer in both onNext and onError;
                // onComplete leaves it alone.
                activity.showLoading("")
                LCUser.requestPasswordResetInBackground(email).subscribe(ResetRequestObserver(activity, targetButton))
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so the observer cannot reach this activity during or
        // after teardown.
        resetDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Runs on the main thread and finishes the screen only if an account is present after the
     * change; a change that leaves no account keeps it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.getAccount() != null) {
            finish()
        }
    }

    private class ResetRequestObserver(val activity:ForgetPasswordActivity, val button: SuperButton) : Observer<LCNull> {
        override fun onError(e: Throwable) {
            // The exception's message is appended to the failure toast, and loading is dismissed
            // so the user can retry.
            ToastUtils.makeText(activity.activity, "邮件发送失败:" + e.message, Toast.LENGTH_LONG).show()
            activity.dismissLoading()
        }

        /**
         * Intentionally empty; all success handling happens in onNext.
         */
        override fun onComplete() {

        }

        override fun onNext(t: LCNull) {
            activity.dismissLoading()
            // The dialog is built from the button's context; dismissing loading first keeps the
            // indicator from staying over the dialog.
            MaterialAlertDialogBuilder(button.context)
                .setTitle("重置密码")
                .setMessage("已向此邮箱发送重置密码的邮件，请点击邮箱中的链接重新设置密码")
                .setPositiveButton("知道了", ResetDialogClickListener(activity)).showStyledDialog()
        }

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
            activity.resetDisposable = d
        }

        private class ResetDialogClickListener(private val activity: ForgetPasswordActivity) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Pressing the positive button closes the reset screen.
                activity.finish()
            }
        }

    }
}
