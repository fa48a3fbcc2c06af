/*
 * Registration screen that creates an email-and-password account through the cloud user service
 * and logs it in locally on success. The launching caller passes policy links and an initial
 * agreement state as intent extras, which the screen reads lazily and forwards to the login
 * screens it can switch to. A register tap runs the local checks in order and then asks for the
 * email a second time before calling the companion signUp. signUp stores its subscription in the
 * activity so that onDestroy can cancel it. The screen closes when an account-changed event
 * arrives while someone is logged in.
 */
package com.jallarix.ui.activity.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Toast
import cn.leancloud.LCUser
import com.allen.library.SuperButton
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.R
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import config.ApiConfig
import app.api.AccountApi
import app.api.fillUserInfo
import app.media.DialogFactory
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.util2.RegexUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.viewbinding.ActivityAccountRegistBinding
import ext.isTrue
import app.toast.view.ToastFactory as ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountRegistActivity: BaseActivity() {
    /**
     * Each URL is read once, on first access in onCreate, so later intents cannot change it.
     */
    val userServiceUrl by lazy { getIntentString(EXTRA_USER_SERVICE_URL, "") }
    val privacyUrl by lazy { getIntentString(EXTRA_PRIVACY_URL, "") }
    val childrenPrivacyUrl by lazy { getIntentString(EXTRA_CHILDREN_PRIVACY_URL, "") }

    lateinit var binding: ActivityAccountRegistBinding
    /**
     * Set by the signUp observer's onSubscribe and disposed in onDestroy.
     */
    private var signUpDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountRegistBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("注册")

        // The agreement checkbox appears only when both the service-terms link and the privacy
        // link exist; the children's link is optional.
        if (userServiceUrl.isNullOrEmpty() || privacyUrl.isNullOrEmpty()) {
            binding.cbLoginProtocol.visibility = View.GONE
        } else {
            binding.cbLoginProtocol.visibility = View.VISIBLE
            binding.cbLoginProtocol.isChecked = getIntentBoolean(EXTRA_PROTOCOL_SWITCH, false)
            // The longer text is used only when a children's-policy link exists, so the third span
            // always has text to cover.
            val str =
                if (childrenPrivacyUrl.isNullOrEmpty()) {
                    "我已同意《用户服务协议》以及《隐私政策》"
                } else {
                    "我已同意《用户服务协议》以及《隐私政策》和《儿童隐私政策》"
                }
            // For example, in the shorter text the terms title with its brackets is chars 4 to 11
            // and the privacy title is chars 14 to 19. End indices are exclusive, giving the
            // ranges 4..12 and 14..20.
            val spannableString =
                SpannableString(str)
            // the span ranges cover the bracketed document titles in the text above
            userServiceUrl?.let {
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebviewActivity.start(widget.context, it, null, 0, false)
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.BLUE
                            ds.isUnderlineText = true
                        }
                    }, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            privacyUrl?.let {
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebviewActivity.start(widget.context, it, null, 0, false)
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.BLUE
                            ds.isUnderlineText = true
                        }
                    }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The takeIf is needed because the shorter text is only 20 characters long. Setting
            // the 21..29 span on it would throw an index-out-of-bounds error. An empty children's
            // URL therefore adds no span.
            childrenPrivacyUrl?.takeIf { it.isNotEmpty() }?.let {
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebviewActivity.start(widget.context, it, null, 0, false)
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.BLUE
                            ds.isUnderlineText = true
                        }
                    }, 21, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            binding.cbLoginProtocol.autoLinkMask = (Linkify.ALL)
            // Without LinkMovementMethod, taps on the ClickableSpans would not reach their
            // onClick.
            binding.cbLoginProtocol.movementMethod = LinkMovementMethod.getInstance()
            binding.cbLoginProtocol.text = spannableString
        }

        binding.tvToLogin.setOnClickListener {
            // The current checkbox state is passed along, so agreement given here carries over to
            // the login screen.
            LoginActivity.start(this, userServiceUrl, privacyUrl, childrenPrivacyUrl, binding.cbLoginProtocol.isChecked)
        }

        // The phone-login entry is shown only when ApiConfig.enabled is true, but its click
        // handler is attached in both cases.
        if (ApiConfig.enabled) {
            binding.tvPhoneLogin.visibility = View.VISIBLE
        } else {
            binding.tvPhoneLogin.visibility = View.GONE
        }
        binding.tvPhoneLogin.setOnClickListener {
            PhoneLoginActivity.start(this, userServiceUrl, privacyUrl, childrenPrivacyUrl, binding.cbLoginProtocol.isChecked)
        }

        binding.btnRegist.setOnClickListener {
            // The check applies only while the checkbox is shown. A hidden box cannot be ticked,
            // so it does not block registration.
            if (binding.cbLoginProtocol.isChecked || binding.cbLoginProtocol.visibility != View.VISIBLE) {
                val email = binding.etEmail.text?.trim().toString()
                if (email.isBlank()) {
                    ToastUtils.makeText(activity, "请输入邮箱", Toast.LENGTH_LONG).show()
                } else if (!RegexUtils.isEmail(email)) {
                    ToastUtils.makeText(activity, "请输入正确的邮箱地址", Toast.LENGTH_LONG).show()
                } else if(email.endsWith(".con")) {
                    ToastUtils.makeText(activity, "邮箱格式错误", Toast.LENGTH_LONG).show()
                } else {
                    val password = binding.etPassword.text?.trim().toString()
                    if (password.isBlank()) {
                        ToastUtils.makeText(activity, "请输入密码", Toast.LENGTH_LONG).show()
                    } else if (password.length < 6) {
                        ToastUtils.makeText(activity, "请至少输入6位密码", Toast.LENGTH_LONG).show()
                    } else {
                        // The confirmation is trimmed the same way as the password, so surrounding
                        // spaces alone cause no mismatch.
                        val passwordConfirm = binding.etPasswordConfirm.text?.trim().toString()
                        if (password != passwordConfirm) {
                            ToastUtils.makeText(activity, "2次输入的密码不一致", Toast.LENGTH_LONG).show()
                        } else {
                            // A second email entry is required before any network call. signUp
                            // runs only on an exact match, and a mismatch opens an alert instead.
                            DialogFactory.createInputDialog(this,
                                R.style.Widget_App_MyMaterialAlertDialog,
                                "邮箱确认",
                                null,
                                "请再次输入您的邮箱地址",
                                null,
                                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                                "完成",
                                { dialog, text ->
                                    if (text == email) {
                                        signUp(email, password, this, binding.btnRegist)
                                    } else {
                                        MaterialAlertDialogBuilder(binding.btnRegist.context)
                                            .setTitle("提示")
                                            .setMessage("两次输入的邮箱地址不一致")
                                            .setNegativeButton("好的") { mismatchDialog, _ ->
                                                mismatchDialog.dismiss()
                                            }
                                            .showStyledDialog()
                                    }
                                    // The input dialog is dismissed whether or not the entry
                                    // matched, so a retry starts again from the register button.
                                    dialog.dismiss()
                                },
                                "取消",
                                { dialog ->
                                    dialog.dismiss()
                                }
                            )
                        }
                    }
                }
            } else {
                ToastUtils.makeText(activity, "请先阅读并同意隐私政策", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Cancels a pending sign-up so its callbacks do not act on a destroyed activity.
        signUpDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Runs on the main thread. It finishes the screen only when the change leaves an account
     * logged in, for example after a successful login on a screen opened from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.account != null) {
            finish()
        }
    }

    /**
     * setIntent makes getIntentBoolean read the new extras. Only the checkbox is refreshed,
     * because the lazy URL fields keep their first values.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        binding.cbLoginProtocol.isChecked = getIntentBoolean(EXTRA_PROTOCOL_SWITCH, false)
    }

    companion object {
        private const val EXTRA_USER_SERVICE_URL = "EXTRA_USER_SERVICE_URL"
        private const val EXTRA_PRIVACY_URL = "EXTRA_PRIVACY_URL"
        private const val EXTRA_CHILDREN_PRIVACY_URL = "EXTRA_CHILDREN_PRIVACY_URL"
        private const val EXTRA_PROTOCOL_SWITCH = "EXTRA_PROTOCOL_SWITCH"

        /**
         * The children's URL and the protocol switch default to null and false. A false switch
         * leaves the checkbox unticked when it is shown.
         */
        fun startWith(context: Context, userServiceUrl: String?, privacyUrl: String?,
                          childrenPrivacyUrl: String? = null,
                          protocolSwitch: Boolean = false) {
            val intent = Intent(context, AccountRegistActivity::class.java)
            intent.putExtra(EXTRA_USER_SERVICE_URL, userServiceUrl)
            intent.putExtra(EXTRA_PRIVACY_URL, privacyUrl)
            intent.putExtra(EXTRA_CHILDREN_PRIVACY_URL, childrenPrivacyUrl)
            intent.putExtra(EXTRA_PROTOCOL_SWITCH, protocolSwitch)
            AppIntents.startActivitySafely(context, intent)
        }

        /**
         * It lives in the companion but writes the activity's private signUpDisposable, so it
         * needs the live activity. The email is used as both username and email address.
         */
        fun signUp(email: String, password: String, activity: AccountRegistActivity, button: SuperButton) {
            val user = LCUser()

            user.username = email
            user.password = password
            user.email = email

            user.fillUserInfo()

            // Every path through onNext and onError calls dismissLoading, so the indicator does
            // not outlive the request.
            activity.showLoading("")

            user.signUpInBackground().subscribe(object : Observer<LCUser> {
                override fun onSubscribe(d: Disposable) {
                    activity.signUpDisposable = d
                }

                override fun onNext(u: LCUser) {
                    activity.dismissLoading()
                    // A response that converts to an invalid Account counts as a failure, even
                    // though the service call itself succeeded.
                    val account = Account.fromAVUser(u)
                    if (account.isValid()) {
                        // A deleted account gets only a toast. There is no login, and the screen
                        // stays open.
                        if (account.isDeleted) {
                            ToastUtils.makeText(activity.activity, "该账号已被永久移除", Toast.LENGTH_LONG).show()
                        } else if (!account.emailVerified.isTrue()) {
                            // For an unverified email, local login and the listener registration
                            // wait until the user taps the dialog's button. Only then does the
                            // screen finish.
                            MaterialAlertDialogBuilder(button.context)
                                .setTitle("验证邮箱")
                                .setMessage("账户创建成功，请登录你的邮箱${email}进行邮箱验证")
                                .setPositiveButton("好的") { dialog, _ ->
                                    dialog?.dismiss()
                                    AccountManager.login(account)
                                    AccountApi.registerListener()

                                    activity.finish()
                                }
                                .showStyledDialog()
                        } else {
                            // The verified path does the same three steps as the dialog button,
                            // but without waiting for the user.
                            AccountManager.login(account)
                            AccountApi.registerListener()

                            activity.finish()
                        }
                    } else {
                        ToastUtils.makeText(activity.activity, "注册失败", Toast.LENGTH_LONG).show()
                    }
                }

                // The service's error message is appended to the failure toast, and the user stays
                // on the form to retry.
                override fun onError(e: Throwable) {
                    activity.dismissLoading()
                    ToastUtils.makeText(activity.activity, "注册失败:" + e.message, Toast.LENGTH_LONG).show()
                }

                // Left empty because onNext already handles every outcome of the single sign-up
                // result.
                override fun onComplete() {
                }
            })
        }
    }
}
