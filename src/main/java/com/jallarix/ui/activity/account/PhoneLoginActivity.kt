/*
 * Runs phone-number and SMS-code login: onCreate builds the screen, and two text watchers
 * recompute which buttons are enabled. The send-code click asks LCSMS for a code, using a
 * signature and template picked by AppType and language, then starts a 60-second countdown. The
 * login click calls LCUser.signUpOrLoginByMobilePhoneInBackground, turns the result into an
 * Account, hands it to AccountManager and finishes. sendCount, countdownMillis and countDownTimer
 * are shared by the countdown and the two update methods that draw the send button. Callers open
 * the screen through the companion's start, which packs the policy URLs and the consent flag into
 * the intent extras.
 */
package com.jallarix.ui.activity.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Toast
import app.api.AccountApi
import app.api.AppConfigStore
import app.api.fillUserInfo
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import cn.leancloud.sms.LCSMS
import cn.leancloud.sms.LCSMSOption
import cn.leancloud.types.LCNull
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import com.jallarix.common.model.AppType
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.JallarixAppConfig
import app.config2.LanguageConfig
import databinding.ActivityPhoneLoginBinding
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppIntents
import utils.PhoneValidator
import app.utils2.StackTraceFilter

/**
 * 手机验证码登录Activity
 */
class PhoneLoginActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any update method or watcher runs; every helper below reads the
     * views through it.
     */
    private lateinit var binding: ActivityPhoneLoginBinding
    /**
     * Only tells "never sent" (0) apart from "sent at least once", which switches the idle label
     * to "重新发送"; the exact count is not used.
     */
    private var sendCount = 0
    /**
     * Non-null while a countdown runs; startCountdown returns early while it is set, so repeated
     * successes never stack two timers. onFinish and cancelCountdown clear it.
     */
    @Volatile
    private var countDownTimer: CountDownTimer? = null
    /**
     * Remaining countdown time in milliseconds, and 0 when idle; any non-zero value keeps the send
     * button disabled in updateSendCodeButton.
     */
    @Volatile
    private var countdownMillis: Long = 0
    /**
     * SMS template names keyed by language code and chosen once per AppType. Types 1, 2 and 3
     * share identical entries, and getSmsTemplateName decides which key is used.
     */
    private val templateMap: HashMap<String, String> by lazy {
        when (AppType.appType) {
            0 -> hashMapOf("zh" to "UserSign", "en" to "Tinglee Sign English")
            1, 2 ->
                hashMapOf("zh" to "universal verification", "en" to "Zalberix sign English")

            3 -> hashMapOf("zh" to "universal verification", "en" to "Zalberix sign English")
            // The only entry here sits under the fallback key that getSmsTemplateName tries last,
            // so the language never changes the template for this type.
            101 -> hashMapOf("" to "u_sign")
            else -> hashMapOf("" to "UserSign")
        }
    }
    /**
     * Read lazily from the extras written by start. These are read once in onCreate, so a later
     * onNewIntent does not change them.
     */
    private val userServiceUrl by lazy { getIntentString(EXTRA_USER_SERVICE_URL, "") }
    private val privacyUrl by lazy { getIntentString(EXTRA_PRIVACY_URL, "") }
    private val childrenPrivacyUrl by lazy { getIntentString(EXTRA_CHILDREN_PRIVACY_URL, "") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhoneLoginBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "手机验证码登录"
        // On this package the email-login link is hidden; elsewhere it is shown.
        if (packageName.contains("tiantianpeiyin")) {
            binding.tvEmailLogin.visibility = View.GONE
        } else {
            binding.tvEmailLogin.visibility = View.VISIBLE
        }
        // Passes on the same URLs and the current checkbox state, so the email screen keeps the
        // user's consent choice.
        binding.tvEmailLogin.setOnClickListener {
            AccountRegistActivity.startWith(
                this@PhoneLoginActivity,
                userServiceUrl,
                privacyUrl,
                childrenPrivacyUrl,
                binding.cbLoginProtocol.isChecked
            )
        }
        // The consent checkbox appears only when both the service and privacy URLs exist; when it
        // is hidden, the login click treats consent as given.
        if (userServiceUrl.isNullOrEmpty() || privacyUrl.isNullOrEmpty()) {
            binding.cbLoginProtocol.visibility = View.GONE
        } else {
            binding.cbLoginProtocol.visibility = View.VISIBLE
            binding.cbLoginProtocol.isChecked = getIntentBoolean(EXTRA_PROTOCOL_SWITCH, false)
            // The span offsets below are fixed character positions in this text: "我已同意" is 0..4,
            // "《用户服务协议》" 4..12, "以及" 12..14, "《隐私政策》" 14..20, "和" 20..21 and "《儿童隐私政策》" 21..29.
            // Any wording change must move those offsets too.
            val stringBuilder = if (!childrenPrivacyUrl.isNullOrEmpty()) {
                SpannableString("我已同意" + "《用户服务协议》" + "以及" + "《隐私政策》" + "和" + "《儿童隐私政策》")
            } else {
                SpannableString("我已同意" + "《用户服务协议》" + "以及" + "《隐私政策》")
            }
            userServiceUrl?.let {
                val clickableSpanService = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 服务协议
                        WebviewActivity.start(widget.context, it, null, 0, false)
                    }

                    // Draws each link as opaque blue with an underline, in place of the default
                    // link look.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = 0xFF0000FF.toInt()
                        ds.isUnderlineText = true
                    }
                }
                // Covers 4..12, the service agreement title including its brackets.
                stringBuilder.setSpan(clickableSpanService, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            privacyUrl?.let {
                val clickableSpanPrivacy = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 隐私政策
                        WebviewActivity.start(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = 0xFF0000FF.toInt()
                        ds.isUnderlineText = true
                    }
                }
                // Covers 14..20, the privacy policy title including its brackets.
                stringBuilder.setSpan(clickableSpanPrivacy, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // 仅当文字中包含儿童隐私政策时才设置其链接
            childrenPrivacyUrl?.takeIf { it.isNotEmpty() }?.let {
                val clickableSpanPrivacy = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 儿童隐私政策
                        WebviewActivity.start(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = 0xFF0000FF.toInt()
                        ds.isUnderlineText = true
                    }
                }
                // 21..29 exists only in the longer 29-character text. The guard above matches the
                // condition at the text choice, so this span is never set past the 20-character
                // short text, where setSpan would throw.
                stringBuilder.setSpan(clickableSpanPrivacy, 21, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.cbLoginProtocol.autoLinkMask = Linkify.ALL
            // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod.
            binding.cbLoginProtocol.movementMethod = LinkMovementMethod.getInstance()
            binding.cbLoginProtocol.text = stringBuilder
        }
        // Sets the starting state once, because the watchers below only react to later edits.
        updateSendCodeButton()
        updateSendCodeText()
        updateLoginButtonState()
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A phone edit can change both the send button and the login button.
            override fun afterTextChanged(s: Editable?) {
                updateSendCodeButton()
                updateLoginButtonState()
            }
        })
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The code field only affects the login button.
            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState()
            }
        })
        binding.tvSendCode.setOnClickListener {
            val phoneNumber = binding.etPhone.text.toString()
            // An invalid number is ignored silently here; updateSendCodeButton already keeps the
            // button disabled for most such input.
            if (PhoneValidator.isValidPhone(phoneNumber)) {
                val smsOption = LCSMSOption().apply {
                    setSignatureName(getSmsSignature())
                    setTemplateName(getSmsTemplateName())
                }
                // The loading dialog is dismissed from onNext, onError and onComplete, so every
                // outcome closes it.
                showLoading("")
                LCSMS.requestSMSCodeInBackground(phoneNumber, smsOption).subscribe(object : Observer<LCNull> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: LCNull) {
                        ToastUtils.makeSuccessText(this@PhoneLoginActivity, "验证码发送成功").show()
                        // The countdown starts only after the server accepts the request, so a
                        // failure leaves the button enabled for an immediate retry.
                        startCountdown()
                        dismissLoading()
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.makeErrorText(this@PhoneLoginActivity, "验证码发送失败").show()
                        dismissLoading()
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }
                })
            }
        }
        binding.btnLogin.setOnClickListener {
            // 判断是否同意隐私政策
            if (binding.cbLoginProtocol.isChecked || binding.cbLoginProtocol.visibility != View.VISIBLE) {
                val phoneNumber = binding.etPhone.text.toString()
                val codeString = binding.etCode.text.toString()
                showLoading("")
                // With the phone number and SMS code, this call either creates the user or logs an
                // existing one in.
                LCUser.signUpOrLoginByMobilePhoneInBackground(phoneNumber, codeString)
                    .subscribe(object : Observer<LCUser> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(t: LCUser) {
                            dismissLoading()
                            val account = Account.fromAVUser(t)
                            // An invalid account or one flagged as deleted gets a toast and a log
                            // entry but is never passed to AccountManager, and the screen stays
                            // open.
                            if (account.isValid()) {
                                if (account.isDeleted) {
                                    ToastUtils.makeText(activity, "该账号已被永久移除", Toast.LENGTH_LONG).show()
                                    LogRecorder.recordLogAsync("Common", "phone login 该账号已被永久移除  $account")
                                } else {
                                    // region is read before fillUserInfo runs, so needSave
                                    // reflects what the server returned rather than what
                                    // fillUserInfo sets.
                                    val region = t.getString("region")
                                    var needSave = region.isNullOrBlank()
                                    t.fillUserInfo()
                                    if (needSave) {
                                        // The save is fire-and-forget: all callbacks are empty and
                                        // the login goes on without waiting for it or learning of
                                        // a failure.
                                        t.saveInBackground().subscribe(object : Observer<LCObject> {
                                            override fun onSubscribe(d: Disposable) {}
                                            override fun onError(e: Throwable) {
                                            }

                                            override fun onComplete() {

                                            }

                                            override fun onNext(t: LCObject) {

                                            }
                                        })
                                    }
                                    // account was built from t before fillUserInfo ran. Login is
                                    // recorded first, then the listener is registered, then the
                                    // screen closes.
                                    AccountManager.login(account)
                                    AccountApi.registerListener()

                                    finish()
                                }
                            } else {
                                ToastUtils.makeText(activity, "登录失败", Toast.LENGTH_LONG).show()
                                LogRecorder.recordLogAsync("Common", "phone login 登录失败 account.isNotValid()  $account")
                            }
                        }

                        override fun onError(e: Throwable) {
                            // The toast shows the raw error message, while the log keeps the stack
                            // trace filtered by this app's package name.
                            ToastUtils.makeText(activity, "登录失败:" + e.message, Toast.LENGTH_LONG).show()
                            dismissLoading()
                            LogRecorder.recordLogAsync(
                                "Common", "phone login 登录失败 onError  " +
                                        StackTraceFilter.filterStackTrace(e, packageName)
                            )
                        }

                        override fun onComplete() {
                            dismissLoading()
                        }
                    })
            } else {
                // No request is made until the user checks the consent box.
                ToastUtils.makeText(activity, "请先阅读并同意隐私政策", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Called only from a successful SMS request; the early return keeps one timer per countdown
     * even if two responses arrive.
     */
    private fun startCountdown() {
        if (countDownTimer != null) return
        // 修改发送次数
        sendCount += 1
        // 修改计时时长
        countdownMillis = 60000L
        // 修改按钮状态
        updateSendCodeButton()
        // 修改按钮文字
        updateSendCodeText()
        // 启动定时器
        countDownTimer = object : CountDownTimer(60000, 1000) {
            // Example: about one second in, millisUntilFinished is near 59000, so the label reads
            // "重新发送（59）".
            override fun onTick(millisUntilFinished: Long) {
                countdownMillis = millisUntilFinished
                runOnUiThread {
                    updateSendCodeText()
                }
            }

            // Clearing both fields lets updateSendCodeButton enable the button again when the
            // phone number is still valid.
            override fun onFinish() {
                countDownTimer = null
                countdownMillis = 0
                runOnUiThread {
                    updateSendCodeButton()
                    updateSendCodeText()
                }
            }
        }.also {
            it.start()
        }
    }

    /**
     * Used from onDestroy so no tick reaches the views after the activity is gone; countdownMillis
     * is left as it was.
     */
    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 更新发送验证码按钮状态
     */
    private fun updateSendCodeButton() {
        val string = binding.etPhone.text.toString()
        // Any length other than 11, or a running countdown, disables the button before the
        // validator runs; for example, 10 digits gives a grey, disabled button with no toast.
        if (string.length != 11 || countdownMillis != 0L) {
            binding.tvSendCode.isEnabled = false
            binding.tvSendCode.textColorResource = R.color.text_color_gray_invalid
        } else {
            if (PhoneValidator.isValidPhone(string)) {
                binding.tvSendCode.isEnabled = true
                binding.tvSendCode.textColorResource = R.color.btn_blue_normal
            } else {
                // Reached on each phone edit that leaves exactly 11 characters failing the
                // validator, and also when a countdown ends on such a number.
                ToastUtils.makeText(this, "请输入正确的手机号!", Toast.LENGTH_LONG).show()
                binding.tvSendCode.isEnabled = false
                binding.tvSendCode.textColorResource = R.color.text_color_gray_invalid
            }
        }
    }

    /**
     * 更新秒表显示
     */
    private fun updateSendCodeText() {
        // Integer division drops the remainder, e.g. 59400 ms shows 59. Below one second the
        // countdown label gives way to the idle label.
        if (countdownMillis >= 1000L) {
            binding.tvSendCode.text = "重新发送（${countdownMillis / 1000}）"
        } else {
            binding.tvSendCode.text = if (sendCount == 0) "发送验证码" else "重新发送"
        }
    }

    /**
     * 更新登录按钮状态
     */
    private fun updateLoginButtonState() {
        val phoneNumber = binding.etPhone.text.toString()
        val code = binding.etCode.text.toString()
        // Enabled only with a valid phone and a code of exactly six characters; the code's
        // characters are not checked.
        binding.btnLogin.isEnabled = PhoneValidator.isValidPhone(phoneNumber) && code.length == 6
    }

    /**
     * 获取短信模板名称，支持多语言
     */
    private fun getSmsTemplateName(): String {
        // Lookup order is target language, then source language, then the fallback key, then a
        // literal. Example: AppType 0 with target "ja" and source "zh" misses "ja", then finds
        // "UserSign" under "zh".
        return templateMap[LanguageConfig.targetLanguage]
            ?: templateMap[LanguageConfig.sourceLanguage]
            ?: templateMap[""] ?: "UserSign"
    }

    /**
     * 获取短信签名
     */
    private fun getSmsSignature(): String {
        // Each branch prefers the server-configured "smsLogSign" value and uses a per-type default
        // when the config, the key or its text is missing or blank.
        val sign: String?
        when (AppType.appType) {
            0 -> {
                sign = AppConfigStore.getConfig()?.getString(JallarixAppConfig.channelComm, "smsLogSign")
                // Turning a blank string into null lets the elvis default apply to blank values as
                // well as missing ones.
                return sign?.let {
                    if (it.isBlank()) {
                        null
                    } else {
                        sign
                    }
                } ?: "Tinglee sign"
            }

            1, 2 -> {
                sign = AppConfigStore.getConfig()?.getString(JallarixAppConfig.channelComm, "smsLogSign")
                return sign?.let {
                    if (it.isBlank()) {
                        null
                    } else {
                        sign
                    }
                } ?: "Zalberix Sign"
            }

            3 -> {
                sign = AppConfigStore.getConfig()?.getString(JallarixAppConfig.channelComm, "smsLogSign")
                return sign?.let {
                    if (it.isBlank()) {
                        null
                    } else {
                        sign
                    }
                } ?: "天天日语App"
            }

            101 -> {
                sign = AppConfigStore.getConfig()?.getString(JallarixAppConfig.channelComm, "smsLogSign")
                return sign?.let {
                    if (it.isBlank()) {
                        null
                    } else {
                        sign
                    }
                } ?: "ttpy verify"
            }
        }
        // Any AppType without its own branch gets this default and never consults the server
        // config.
        return "Tinglee sign"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its callbacks no longer update this activity's views.
        cancelCountdown()
    }

    /**
     * Delivered on the main thread; any account change that leaves a logged-in account, such as a
     * login finished on the email screen, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.account != null) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes getIntentBoolean read the new extras, but only the checkbox
        // is refreshed from them.
        setIntent(intent)
        binding.cbLoginProtocol.isChecked =
            getIntentBoolean(EXTRA_PROTOCOL_SWITCH, false)
    }

    companion object LoginIntentBuilder {
        private const val EXTRA_USER_SERVICE_URL = "EXTRA_USER_SERVICE_URL"
        private const val EXTRA_PRIVACY_URL = "EXTRA_PRIVACY_URL"
        private const val EXTRA_CHILDREN_PRIVACY_URL = "EXTRA_CHILDREN_PRIVACY_URL"
        private const val EXTRA_PROTOCOL_SWITCH = "EXTRA_PROTOCOL_SWITCH"

        /**
         * childrenPrivacyUrl and protocolSwitch are optional: without the first the short consent
         * text is used, and without the second the box starts unchecked.
         */
        fun start(
            context: Context,
            userServiceUrl: String?,
            privacyUrl: String?,
            childrenPrivacyUrl: String? = null,
            protocolSwitch: Boolean = false
        ) {
            val intent = Intent(context, PhoneLoginActivity::class.java).apply {
                putExtra(EXTRA_USER_SERVICE_URL, userServiceUrl)
                putExtra(EXTRA_PRIVACY_URL, privacyUrl)
                putExtra(EXTRA_CHILDREN_PRIVACY_URL, childrenPrivacyUrl)
                putExtra(EXTRA_PROTOCOL_SWITCH, protocolSwitch)
            }
            AppIntents.startActivitySafely(context, intent)
        }
    }
}
