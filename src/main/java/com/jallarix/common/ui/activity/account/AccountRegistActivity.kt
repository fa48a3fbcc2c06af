/*
 * Validates an e-mail and password sign-up form and registers a new LCUser from it. The register
 * button's handler checks the inputs in order and stops at the first failure with a toast. It then
 * builds a user with extra fields for client type, app version, source package and device, and
 * signs it up asynchronously. The subscription handle is kept in a field so onDestroy can dispose
 * it. A valid returned account becomes the current account and closes the screen.
 */
package com.jallarix.common.ui.activity.account

import android.os.Build
import android.os.Bundle
import app.dict.newword.AccountManager
import app.toast.view.ToastFactory
import app.util2.RegexUtils
import app.viewbinding.ActivityAccountRegistBinding
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.model.Account
import com.jallarix.model.EventAccountChanged
import io.reactivex.Observer
import OooO0o.OooO0O0
import cn.leancloud.LCUser
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountRegistActivity : BaseActivity() {
    private lateinit var binding: ActivityAccountRegistBinding
    /**
     * Set in onSubscribe when a sign-up starts and disposed in onDestroy; each new tap overwrites
     * it with the latest request's handle.
     */
    private var signUpDisposable: io.reactivex.disposables.Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountRegistBinding.inflate(layoutInflater).apply {
            setContentViewWithToolbar(root)
            setupToolbar()
            setTitle2("注册")
            tvToLogin.setOnClickListener {
                startTargetActivity(LoginActivity::class.java)
            }

            btnRegist.setOnClickListener {
                // Trimmed before validation, so surrounding spaces never reach the e-mail check or
                // the user fields.
                val username = etEmail.text?.trim().toString()
                if (username.isBlank()) {
                    ToastFactory.makeText(activity, "请输入邮箱").show()
                    return@setOnClickListener
                }
                if (!RegexUtils.isEmail(username)) {
                    ToastFactory.makeText(activity, "请输入正确的邮箱地址")
                        .show()
                    return@setOnClickListener
                }

                // The password is trimmed too, so the length rule counts only the inner
                // characters: "  abc12 " becomes "abc12", 5 characters, and is rejected below,
                // while "abc123" passes.
                val password = etPassword.text?.trim().toString()
                if (password.isBlank()) {
                    ToastFactory.makeText(activity, "请输入密码").show()
                    return@setOnClickListener
                }

                if (password.length < 6) {
                    ToastFactory.makeText(activity, "请至少输入6位密码")
                        .show()
                    return@setOnClickListener
                }

                val passwordConfirm = etPasswordConfirm.text?.trim().toString()
                // Both values are compared after trimming, so entries that differ only in outer
                // spaces count as matching.
                if (password != passwordConfirm) {
                    ToastFactory.makeText(activity, "2次输入的密码不一致")
                        .show()
                    return@setOnClickListener
                }

                // The e-mail address doubles as the user name
                val user = LCUser()
                user.setUsername(username)
                user.setPassword(password)
                user.setEmail(username)
                user.put(
                    "clientType",
                    "android"
                )
                user.put(
                    "app_version",
                    packageManager.getPackageInfo(packageName, 0).versionName
                )
                // The tests run in order and the first hit wins, so a package name containing both
                // "friends" and "zalberix" is recorded as Friends.
                val requestFrom = if (packageName.contains("tinglee")) {
                    "TingLee"
                } else if (packageName.contains("friends")) {
                    "Friends"
                } else if (packageName.contains("zalberix")) {
                    "Zalberix"
                } else {
                    ""
                }
                user.put(
                    "reg_from",
                    requestFrom
                )
                user.put(
                    "device",
                    "${Build.MANUFACTURER}-${Build.MODEL}"
                )

                // The options object gets two true flags and is attached to the user here, before
                // signUpInBackground is called.
                val options = OooO0O0()
                options.OooO0o0(true)
                options.OooO0o(true)
                user.o000oOoO(options)
                // Hidden again in both onNext and onError, so either reported outcome clears the
                // loading state.
                showLoading("")
                // Sign up and handle the returned user
                user.signUpInBackground()
                    .subscribe(object : Observer<LCUser> {
                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                            signUpDisposable = d
                        }

                        override fun onComplete() {

                        }

                        // Converts the returned user into an Account; only a valid one is stored
                        // as current and closes the screen, otherwise the form stays open with a
                        // failure toast.
                        override fun onNext(t: LCUser) {
                            hideLoading()
                            val account = Account.fromAVUser(t)
                            if (account.isValid) {
                                AccountManager.setCurrentAccount(account)
                                finish()
                            } else {
                                ToastFactory.makeText(activity, "注册失败").show()
                            }
                        }

                        // The error's message is appended to the failure text so the user sees why
                        // sign-up was refused.
                        override fun onError(e: Throwable) {
                            hideLoading()
                            ToastFactory.makeText(activity, "注册失败:" + e.message)
                                .show()
                        }
                    })
            }
        }
    }

    /**
     * Disposing here keeps a sign-up still in flight from calling back into a destroyed activity.
     */
    override fun onDestroy() {
        signUpDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Closes the form when an account-changed event arrives on the main thread while some account
     * is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.getCurrentAccount() != null) {
            finish()
        }
    }
}
