/*
 * Sends a password-reset e-mail for an address the user types in. The send button validates the
 * address, shows a loading state and calls LCUser.requestPasswordResetInBackground. On success a
 * dialog appears whose button closes the screen, and on failure a toast shows the error message.
 * The subscription handle is kept so onDestroy can dispose a pending request.
 */
package com.jallarix.common.ui.activity.account

import android.os.Bundle
import app.dict.newword.AccountManager
import app.toast.view.ToastFactory
import app.util2.RegexUtils
import app.viewbinding.ActivityForgetPasswordBinding
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.model.EventAccountChanged
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForgetPasswordActivity : BaseActivity() {
    private lateinit var binding: ActivityForgetPasswordBinding
    /**
     * Holds the handle from the latest request's onSubscribe; it is disposed in onDestroy.
     */
    private var resetDisposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetPasswordBinding.inflate(layoutInflater).apply {
            setContentViewWithToolbar(root)
            setupToolbar()
            setTitle2("重置密码")

            btnSend.setOnClickListener {
                // Trimmed so outer spaces are ignored; blank input is rejected before the format
                // check runs.
                val username = etEmail.text?.trim().toString()
                if (username.isBlank()) {
                    ToastFactory.makeText(getActivity(), "请输入邮箱")
                        .show()
                    return@setOnClickListener
                }
                if (!RegexUtils.isEmail(username)) {
                    ToastFactory.makeText(getActivity(), "请输入正确的邮箱地址")
                        .show()
                    return@setOnClickListener
                }

                showLoading("")
                // Request a password reset mail for this address
                LCUser.requestPasswordResetInBackground(username)
                    .subscribe(object : Observer<LCNull> {
                        override fun onSubscribe(d: Disposable) {
                            resetDisposable = d

                        }

                        override fun onComplete() {

                        }

                        // After success the screen stays open until the dialog's button is tapped,
                        // and only then does the activity finish.
                        override fun onNext(t: LCNull) {
                            hideLoading()
                            MaterialAlertDialogBuilder(btnSend.context)
                                .setTitle("重置密码")
                                .setMessage("已向此邮箱发送重置密码的邮件，请点击邮箱中的链接重新设置密码")
                                .setPositiveButton(
                                    "知道了"
                                ) { di, i ->
                                    finish()
                                }
                                .show()
                        }

                        // The loading state is cleared after the toast, so the form can be used
                        // again for another attempt.
                        override fun onError(e: Throwable) {
                            ToastFactory.makeText(getActivity(), "邮件发送失败:" + e.message)
                                .show()
                            hideLoading()
                        }
                    })
            }
        }
    }

    /**
     * Disposing here keeps a request still in flight from calling back into a destroyed activity.
     */
    override fun onDestroy() {
        resetDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Closes this screen when an account-changed event arrives on the main thread while some
     * account is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.getCurrentAccount() != null) {
            finish()
        }
    }
}
