/*
 * Shows an email-and-password sign-in screen and signs the user in through the LeanCloud user API.
 * Callers launch it with the companion start method, which puts the agreement URLs and the initial
 * checkbox state into intent extras. onCreate reads those extras to decide whether to show a
 * clickable agreement checkbox. The login button checks its input in a fixed order, then
 * subscribes to LCUser.loginByEmail. For a valid, non-deleted account it saves user info in the
 * background, hands the account to AccountManager and closes. An EventAccountChanged event also
 * closes the screen once an account is present, and onNewIntent refreshes only the checkbox.
 */
package com.jallarix.ui.activity.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import app.api.AccountApi
import app.api.fillUserInfo
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.util2.RegexUtils
import app.utils2.StackTraceFilter
import cn.leancloud.LCException
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.util.NetworkUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import config.ApiConfig
import app.viewbinding.ActivityLoginBinding
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.toast.view.ToastFactory as ToastUtils

class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding

    /**
     * Read from the intent on first access, with an empty default, and then cached: setIntent in
     * onNewIntent does not change these three URLs afterwards.
     */
    private val userServiceUrl: String? by lazy {
        getIntentString(EXTRA_USER_SERVICE_URL, "")
    }
    private val privacyUrl: String? by lazy {
        getIntentString(EXTRA_PRIVACY_URL, "")
    }
    private val childrenPrivacyUrl: String? by lazy {
        getIntentString(EXTRA_CHILDREN_PRIVACY_URL, "")
    }

    companion object {
        private const val EXTRA_USER_SERVICE_URL = "EXTRA_USER_SERVICE_URL"
        private const val EXTRA_PRIVACY_URL = "EXTRA_PRIVACY_URL"
        private const val EXTRA_CHILDREN_PRIVACY_URL = "EXTRA_CHILDREN_PRIVACY_URL"
        private const val EXTRA_PROTOCOL_SWITCH = "EXTRA_PROTOCOL_SWITCH"
        /**
         * Packs the three URLs and the initial checkbox state into extras under the keys above,
         * which onCreate and onNewIntent read back.
         */
        fun start(
            context: Context,
            userServiceUrl: String?,
            privacyUrl: String?,
            childrenPrivacyUrl: String?,
            protocolSwitch: Boolean,
        ) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(EXTRA_USER_SERVICE_URL, userServiceUrl)
            intent.putExtra(EXTRA_PRIVACY_URL, privacyUrl)
            intent.putExtra(EXTRA_CHILDREN_PRIVACY_URL, childrenPrivacyUrl)
            intent.putExtra(EXTRA_PROTOCOL_SWITCH, protocolSwitch)
            AppIntents.startActivitySafely(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("登录")

        // The agreement checkbox appears only when both the service and privacy URLs are
        // non-empty; the children's URL alone never shows it.
        if (userServiceUrl.isNullOrEmpty() || privacyUrl.isNullOrEmpty()) {
            binding.cbLoginProtocol.visibility = View.GONE
        } else {
            binding.cbLoginProtocol.visibility = View.VISIBLE
            binding.cbLoginProtocol.isChecked = getIntentBoolean(EXTRA_PROTOCOL_SWITCH, false)
            val needChildrenPrivacy = !childrenPrivacyUrl.isNullOrEmpty()
            // The span offsets below are fixed character indices into these exact strings, so any
            // change to the wording must move them too. The long text is 29 characters and the
            // short one 20.
            val spannableString = if (needChildrenPrivacy) {
                SpannableString("我已同意《用户服务协议》以及《隐私政策》和《儿童隐私政策》")
            } else {
                SpannableString("我已同意《用户服务协议》以及《隐私政策》")
            }
            userServiceUrl?.let {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val context = widget.context
                        WebviewActivity.start(context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE
                        ds.isUnderlineText = true
                    }
                }, 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            privacyUrl?.let {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val context = widget.context
                        WebviewActivity.start(context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE
                        ds.isUnderlineText = true
                    }
                }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            childrenPrivacyUrl?.let {
                // The children's privacy section only exists in the longer text
                if (needChildrenPrivacy) {
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val context = widget.context
                            WebviewActivity.start(context, it, null, 0, false)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.BLUE
                            ds.isUnderlineText = true
                        }
                    }, 21, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            binding.cbLoginProtocol.autoLinkMask = Linkify.ALL
            // ClickableSpan clicks only reach onClick when the TextView uses LinkMovementMethod,
            // so without this line the agreement titles would render blue but do nothing.
            binding.cbLoginProtocol.movementMethod = LinkMovementMethod.getInstance()
            binding.cbLoginProtocol.text = spannableString
        }

        // Assigning the flags replaces any existing paint flags with just underline and
        // anti-aliasing.
        binding.tvForget.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        binding.tvNewAccount.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        binding.tvForget.setOnClickListener(
            TextClickListener(binding.tvForget, this)
        )

        // Passes the current checkbox state to the registration screen so the user's agreement
        // carries over.
        binding.tvNewAccount.setOnClickListener {
            AccountRegistActivity.startWith(
                this,
                userServiceUrl,
                privacyUrl,
                childrenPrivacyUrl,
                binding.cbLoginProtocol.isChecked,
            )
        }

        // The phone login entry is shown only when ApiConfig.enabled is true.
        if (ApiConfig.enabled) {
            binding.tvPhoneLogin.visibility = View.VISIBLE
        } else {
            binding.tvPhoneLogin.visibility = View.GONE
        }

        binding.tvPhoneLogin.setOnClickListener {
            PhoneLoginActivity.start(
                this,
                userServiceUrl,
                privacyUrl,
                childrenPrivacyUrl,
                binding.cbLoginProtocol.isChecked,
            )
        }

        binding.btnLogin.setOnClickListener {
            val context = it.context

            // A hidden checkbox counts as agreement, so login is blocked only when the box is
            // visible and unchecked.
            if (binding.cbLoginProtocol.isChecked || binding.cbLoginProtocol.visibility != View.VISIBLE) {
                if (NetworkUtil.isNetworkUsable()) {
                    val account = binding.etEmail.text?.let { text -> text.trim() }
                        .toString()
                    // Checks run in order: blank, then the RegexUtils email test, then the ".con"
                    // test. Each failure shows its own toast, and all but the password check are
                    // logged.
                    if (account.isBlank()) {
                        ToastUtils.show(activity, "请输入邮箱", 1).show()
                        LogRecorder.instance.recordLogAsync("Common", "login 请输入邮箱")
                    } else if (!RegexUtils.isEmail(account)) {
                        ToastUtils.show(activity, "请输入正确的邮箱地址", 1).show()
                        LogRecorder.instance.recordLogAsync(
                            "Common",
                            "login 请输入正确的邮箱地址  $account"
                        )
                    } else if (account.contains(".con")) {
                        ToastUtils.show(activity, "邮箱格式错误", 1).show()
                        LogRecorder.instance.recordLogAsync("Common", "login 邮箱格式错误  $account")
                    } else {
                        // The password is trimmed the same way, so surrounding whitespace is never
                        // sent to the server.
                        val password = binding.etPassword.text?.let { text ->
                            val password = text.trim()
                            password
                        }.toString()
                        if (password.isBlank()) {
                            ToastUtils.show(activity, "请输入密码", 1).show()
                        } else {
                            // The loading indicator is dismissed at the start of both onNext and
                            // onError, so it clears whichever way the request ends.
                            showLoading("")
                            LCUser.loginByEmail(account, password)
                                .subscribe(object : Observer<LCUser> {
                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onNext(t: LCUser) {
                                        dismissLoading()
                                        val account = Account.fromAVUser(t)
                                        // The Account built from the LCUser decides the outcome:
                                        // an invalid account gives "login failed", and a deleted
                                        // one gives the permanently-removed message. In both cases
                                        // the screen stays open.
                                        if (account.isValid()) {
                                            if (account.isDeleted) {
                                                ToastUtils.show(activity, "该账号已被永久移除", 1).show()
                                                LogRecorder.instance.recordLogAsync(
                                                    "Common",
                                                    "login 该账号已被永久移除  $account"
                                                )
                                            } else {
                                                // User info is filled and saved in the background
                                                // with an observer that ignores every result. Login
                                                // then goes on without waiting, and a failed save
                                                // has no effect here.
                                                t.fillUserInfo()
                                                t.saveInBackground().subscribe(object :
                                                    Observer<LCObject> {
                                                    override fun onSubscribe(d: Disposable) = Unit

                                                    override fun onNext(t: LCObject) = Unit

                                                    override fun onError(e: Throwable) = Unit

                                                    override fun onComplete() = Unit

                                                })
                                                // AccountManager.login is called before finish, so
                                                // the account is already recorded when the screen
                                                // closes.
                                                AccountManager.login(account)
                                                AccountApi.registerListener()
                                                finish()
                                            }
                                        } else {
                                            ToastUtils.show(activity, "登录失败", 1).show()
                                            LogRecorder.instance.recordLogAsync(
                                                "Common",
                                                "login 登录失败 account.isNotValid()  $account"
                                            )
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        dismissLoading()
                                        var errorMsg: String? = e.message
                                        if (e is LCException) {
                                            val code = e.code
                                            // Only LeanCloud error code 210 gets the fixed
                                            // "username and password do not match" text; every
                                            // other error shows its own exception message, which
                                            // may be null.
                                            if (code == 210) {
                                                errorMsg = "用户名和密码不匹配"
                                            }
                                        }
                                        // The dialog is built with the button's context captured
                                        // at click time rather than the subscriber.
                                        MaterialAlertDialogBuilder(context)
                                            .setTitle("登录失败")
                                            .setMessage(errorMsg)
                                            .setPositiveButton(
                                                "知道了",
                                                LoginErrorDialogListener.INSTANCE
                                            )
                                            .showStyledDialog()
                                        // The logged stack trace is filtered with the app package
                                        // name.
                                        LogRecorder.instance.recordLogAsync(
                                            "Common",
                                            "login 登录失败 onError  ${
                                                StackTraceFilter.filterStackTrace(
                                                    e, context.packageName
                                                )
                                            }"
                                        )
                                    }

                                    override fun onComplete() {

                                    }

                                })
                        }
                    }
                } else {
                    ToastUtils.show(this, "网络连接异常！", 1).show()
                }
            } else {
                ToastUtils.show(activity, "请先阅读并同意用户服务协议以及隐私政策", 1).show()
            }
        }
    }

    /**
     * Runs on the main thread for each EventAccountChanged; it closes the screen only when
     * AccountManager already holds an account, and ignores logout-style events where it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        val account = AccountManager.account
        if (account != null) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent is needed so that getIntentBoolean below reads the new intent's checkbox value
        // instead of the one from the original launch.
        setIntent(intent)
        binding.cbLoginProtocol.isChecked = getIntentBoolean(EXTRA_PROTOCOL_SWITCH, false)
    }
}
