/*
 * Signs a user in with email and password. The login button checks the inputs, calls
 * AuthApi.login, and for a valid account stamps the returned object with app version, client type
 * and device. It then saves that object in the background, makes the account current and closes
 * the screen. Two main-thread EventBus handlers react to account events: one closes the screen
 * once an account is current, the other fills in the form from a registration event.
 */
package com.jallarix.common.ui.activity.account

import app.dict.newword.AccountManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import cloud.AuthApi
import cloud.SaveOptions
import cn.leancloud.LCObject as Session
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.model.Account
import com.jallarix.model.EventAccountChanged
import com.jallarix.common.model.EventAccountRegistWaitCheck
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.Observer
import app.toast.view.ToastFactory
import app.util2.RegexUtils
import app.viewbinding.ActivityLoginBinding

class LoginActivity : BaseActivity() {
    lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        setupToolbar()
        title2 = "登录"

        // OR-ing in the anti-alias flag keeps text smoothing, since assigning flags replaces the
        // paint's earlier flags.
        binding.tvForget.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        binding.tvNewAccount.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        binding.tvForget.setOnClickListener {
            startTargetActivity(ForgetPasswordActivity::class.java)
        }
        binding.tvNewAccount.setOnClickListener {
            startTargetActivity(AccountRegistActivity::class.java)
        }
        binding.btnLogin.setOnClickListener {
            // Surrounding whitespace is trimmed, so an input of only spaces counts as blank below.
            val email = binding.etEmail.text?.trim().toString()
            // Checks run in order (blank email, bad email format, blank password). The first
            // failure shows a toast and returns, so no login request is sent.
            if (email.isNullOrBlank()) {
                ToastFactory.makeText(activity, "请输入邮箱").show()
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email)) {
                ToastFactory.makeText(activity, "请输入正确的邮箱地址").show()
                return@setOnClickListener
            }
            val password = binding.etPassword.text?.trim().toString()
            if (password.isNullOrBlank()) {
                ToastFactory.makeText(activity, "请输入密码").show()
                return@setOnClickListener
            }

            // The spinner is hidden in both onNext and onError, whichever ends the request.
            showLoading("")
             AuthApi.login(email, password).subscribe(object :
                Observer<AuthApi> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(data: AuthApi) {
                    hideLoading()
                    // Only a valid Account is stored. An invalid one gives the generic failure
                    // toast, and the screen stays open.
                    val account = Account.fromAVUser(data)
                    if (account.isValid()) {
                        //save account info
                        data.put("app_version", packageManager.getPackageInfo(packageName, 0).versionName);
                        data.put("clientType", "android");
                        data.put(
                            "device",
                            Build.MANUFACTURER + "-" + Build.MODEL
                        );

                        val  saveOption =  SaveOptions();
                        saveOption.setFetchWhenSave(true);
                        saveOption.setKeepAlive(true);
                        data.setSaveOptions(saveOption)
                        // Every callback of this save is empty, so its success or failure is
                        // ignored. The lines after it run at once, without waiting for the save.
                        data.saveInBackground().subscribe(object : Observer<Session> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: Session) {

                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }

                        })

                        // The account is made current before finish(), so it is already set when
                        // the screen closes.
                        AccountManager.setCurrentAccount(account)
                        finish()
                    } else {
                        ToastFactory.makeText(activity, "登录失败").show()
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    ToastFactory.makeText(activity, "登录失败:" + e.message).show()
                }

                override fun onComplete() {

                }
            })
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        // Closes only when some account is current, so a change event that leaves no account keeps
        // the screen open.
        if (AccountManager.getCurrentAccount() != null) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountRegistWaitCheck) {
        // Both fields are filled from the event, but login is not triggered; the user still taps
        // the button.
        binding.etEmail.setText(event.email)
        binding.etPassword.setText(event.password)
    }

}
