/*
 * Shows a full-screen consent dialog whose text links to the privacy policy and user agreement
 * URLs from AppEnvironment. onCreate inflates the binding and then calls setupContent, which wires
 * both buttons to onClick and builds the linked text. Agreeing saves acceptance in AppSettings
 * before calling the listener, closing only calls cancel, and both then dismiss.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.View
import androidx.core.content.ContextCompat
import app.config.AppEnvironment
import app.media2.AppSettings
import app.core.LinkSpan
import com.zalberix.R
import com.zalberix.databinding.DialogPrivacyPolicyBinding
import ui.dialog.FullscreenDialog

class PrivacyPolicyDialog(activity: Activity, val listener: Listener?) : FullscreenDialog(activity), View.OnClickListener {

    /**
     * Assigned only in onCreate, and setupContent reads it, so calling setupContent before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogPrivacyPolicyBinding

    interface Listener {
        fun cancel()
        fun onAgree()
    }

    fun setupContent() {
        binding.tvConnent.setMovementMethod(ScrollingMovementMethod.getInstance())
        binding.tvClose.setOnClickListener(this)
        binding.tvAgree.setOnClickListener(this)

        val app = context.resources.getString(R.string.app_name)
        var appDec = "感谢您信任并使用$app。\n" + "在您使用$app" +"服务前，" +
                "请认真阅读"
        val appDecEnd1 = "《隐私政策》和《用户服务协议》的全部内容，"
        val appDecEnd2 = "以了解用户权利义务和个人信息处理规则。\n\n"
        // Link spans over 《隐私政策》 and 《用户服务协议》
        val string = SpannableString(appDec + appDecEnd1 + appDecEnd2)
        val privacyUrl = AppEnvironment.instance.privacyPolicy
        LinkSpan(
            privacyUrl, "", ContextCompat.getColor(context, R.color.btn_green_normal), true
        ).apply {
            // The span starts right after the intro text and covers the six characters of 《隐私政策》,
            // so editing appDec keeps it aligned but editing appDecEnd1 does not.
            string.setSpan(this, appDec.length, appDec.length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val userProtocolUrl = AppEnvironment.instance.userAgreement
        LinkSpan(
            userProtocolUrl, "", ContextCompat.getColor(context, R.color.btn_green_normal), true
        ).apply {
            // Skips the 和 at offset 6 and covers 《用户服务协议》, eight characters from offset 7 up to 15
            // exclusive.
            string.setSpan(this, appDec.length + 7, appDec.length + 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvConnent.apply {
            setAutoLinkMask(Linkify.ALL)
            // LinkMovementMethod extends ScrollingMovementMethod, so the text stays scrollable
            // while the spans become clickable.
            movementMethod = LinkMovementMethod.getInstance()
            text = string
        }
    }

    // onClick
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tvClose -> {
                listener?.cancel()
                dismiss()
            }

            R.id.tvAgree -> {
                // Saved before onAgree runs, so the listener already sees the accepted flag.
                AppSettings.instance.isPrivacyPolicyAccepted = true
                listener?.onAgree()
                dismiss()
            }
        }
    }

    /**
     * 生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupContent()
    }
}
