/*
 * Builds the app's download and membership dialogs as plain calls on a singleton object, each
 * taking a Context or finding the top activity and showing a Material alert. Most methods test a
 * condition first and show a dialog only when it fails, otherwise running the given action
 * directly or doing nothing. The mode chooser inflates a binding, adds one generated TextView per
 * option, and lets each option reach the dialog through a lambda because the dialog is created
 * after the options. The exchange-code flow sends the code through KankanApi, stores the returned
 * VIP state on a background thread, and reports the new end time back on the UI thread.
 */
package app.media2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.DialogModeChangedBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.jni.VipNative
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.AccountInfo
import com.jallarix.kankan.ui.activity.BuyVipActivity
import com.jallarix.kankan.ui.activity.DownLoadSetActivity
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import com.jallarix.model.VipUser

import aliyun.filelist.BaiduAuthManager
import app.translation.showStyledDialog
import app.config.AppEnvironment
import app.http.callback.DownloadManager
import app.http.callback.KankanApi
import app.http.callback.getStringById
import app.http.callback.openMembershipExchange
import app.http.callback.showAutoDismissDialog
import app.media.DialogFactory
import util.NumberUtils
import app.toast.view.ToastFactory
import app.utils2.AppActivityTracker
import app.utils2.AppIntents

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.uiThread

/**
 * 下载相关弹窗
 */
object DownloadVipDialogs {

    fun showSlowDownloadWarning(context: Context, continueOperate: () -> Unit) {

        val validAuthInfo = BaiduAuthManager.getValidAuthInfo()
        // The nullable vipType goes straight to NumberUtils.toIntOrZero. Any result below 2, such
        // as 0 or 1, shows the warning, while 2 and above continue without asking.
        val vipType = NumberUtils.toIntOrZero(validAuthInfo?.vipType)
        if (vipType < 2) {
            MaterialAlertDialogBuilder(context)
                .setTitle("下载提醒")
                .setMessage("您不是百度网盘超级会员，下载速度非常慢且不稳定，很容易下载失败，是否继续下载？")
                .setPositiveButton("继续") { dialog, _ ->
                    continueOperate()
                    // continueOperate runs before dismiss, so the caller's action starts while the
                    // dialog is still on screen. Cancel only dismisses and never runs the action.
                    dialog.dismiss()
                }.setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }.showStyledDialog()
        } else {
            // At tier 2 or above no dialog appears, and the action runs synchronously on the
            // caller's thread.
            continueOperate()
        }
    }

    fun showWifiOnlyWarning(context: Context) {
        // This method takes no continuation. When downloading is allowed it shows nothing, so the
        // caller must start the download itself.
        val canDownload = DownloadManager.canDownloadNow()
        if (!canDownload) {
            MaterialAlertDialogBuilder(context)
                .setTitle("无法开始下载")
                .setMessage("您有设置“仅wifi下载”，而当前网络非wifi网络，无法开始下载，是否去修改下载设置？")
                .setPositiveButton("确定") { dialog, _ ->
                    AppIntents.openActivity(context, DownLoadSetActivity::class.java)
                    // The positive button opens DownLoadSetActivity with the dialog's own context
                    // and then dismisses.
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .showStyledDialog()
        }
    }

    fun showModeChooser(
        context: Context,
        title: String,
        modes: List<String>,
        modeIndex: Int,
        otherIndexClicked: (index: Int) -> Unit
    ) {

        // This is a nullable var because the option views are built before the dialog exists. Each
        // option captures the lambda { dialog } and reads the assigned value only when it is
        // clicked.
        var dialog: Dialog? = null
        val binding = DialogModeChangedBinding.inflate(LayoutInflater.from(context))
        binding.tvTitle.text = title
        //---- 生成选项
        modes.forEachIndexed { index, text ->
            binding.lySelects.addView(
                createModeOption(
                    context,
                    modeIndex,
                    otherIndexClicked,
                    { dialog },
                    text,
                    index == modeIndex,
                    index
                )
            )
        }

        // showAutoDismissDialog is called with 1500, and whatever it returns becomes the dialog
        // that the options dismiss.
        dialog = MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .showAutoDismissDialog(1500)
    }

    /**
     * Builds one full-width, centred option row. The selected row gets a translucent dark tint and
     * yellow text, and the others get a transparent tint and grey text.
     */
    private fun createModeOption(
        context: Context,
        modeIndex: Int,
        otherIndexClicked: (index: Int) -> Unit,
        dialog: () -> Dialog?,
        text: String,
        selected: Boolean,
        index: Int
    ) = TextView(context).apply {
        val padding = context.resources.getDimensionPixelSize(R.dimen.margin_small)
        setPadding(0, padding, 0, padding)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        }
        setText(text)
        // This grey is replaced by the colour that depends on selected, which is set a few steps
        // later.
        textColorResource = R.color.text_color_gray_nor
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.textsize_button).toFloat()
        )
        paint?.isFakeBoldText = true
        gravity = Gravity.CENTER
        backgroundResource = R.drawable.shape_white_solid_r6dp
        // 0x44222222 is an ARGB int with alpha 0x44 over dark grey, so the white rounded
        // background shows as a faint grey highlight.
        this.backgroundTintList = if (selected) ColorStateList.valueOf(0x44222222) else
            ColorStateList.valueOf(Color.TRANSPARENT)
        textColorResource = if (selected) R.color.app_yellow else R.color.text_color_gray_nor
        isClickable = true
        setOnClickListener {
            // Clicking the current mode does nothing and leaves the dialog open. Any other index
            // is reported before the dialog is dismissed. If the dialog is still null, the
            // callback runs and the dismiss is skipped.
            if (index != modeIndex) {
                otherIndexClicked.invoke(index)
                dialog.invoke()?.dismiss()
            }
        }
    }

    /**
     * 提示用户升级的弹窗
     */
    fun showVipFunctionDialog(
        context: Context,
        @VipFuncManager.VipFunctionType vipFunctionType: Int
    ) {
        // Only non-VIP users see the prompt. For VIP users the call does nothing and runs no
        // callback, so callers must handle the feature themselves.
        val isVip = VipNative.isVip(context, AppEnvironment.appId)
        if (!isVip) {
            val functionName = VipFuncManager.getFunctionName(vipFunctionType)
            MaterialAlertDialogBuilder(context)
                .setTitle("Pro版功能")
                .setMessage("${functionName} 需要升级为Pro版解锁")
                .setPositiveButton("升级为Pro版") { dialog, _ ->
                    onUpgradeClicked(context, dialog)
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .showStyledDialog()
        }
    }

    private fun onUpgradeClicked(
        context: Context,
        dialog: DialogInterface,
    ) {
        // Type 101 opens the membership exchange flow, and every other type opens BuyVipActivity.
        // The dialog is dismissed afterwards in both cases.
        when (DeviceBrandHelper.resolveAppType()) {
            101 -> {
                openMembershipExchange(context)
            }

            else -> {
                AppIntents.openActivity(context, BuyVipActivity::class.java)
            }
        }
        dialog.dismiss()
    }

    fun showExchangeCodeDialog(context: Context?, onCallback: ((endTimestamp: Long) -> Unit)?) {
        // A null context returns early, so no input dialog is shown and onCallback is never
        // invoked.
        if (context == null) {
            return
        }

        DialogFactory.createInputDialog(
            context, R.style.Widget_App_MyMaterialAlertDialog,
            "输入您获取的兑换码",
            null,
            "", null, 1,
            "确定",
            { dialog, input ->
                if (input.isNotEmpty()) {
                    // Only an empty input is rejected. The check is isNotEmpty, so a code made
                    // only of whitespace is still sent.
                    KankanApi.exchangeCode(
                        input,
                        object : HttpResult<AccountInfo> {

                            override fun onSuccess(result: AccountInfo) {
                                doAsync {

                                    // The token comes from AccountManager, not from result. With
                                    // no account, nothing is stored, yet the UI-thread step below
                                    // still passes the end time to onCallback.
                                    val token = AccountManager.getAccount()?.token
                                    val type = DeviceBrandHelper.resolveAppType()
                                    // Types 1 and 2 read zalberixVipState and type 3 reads
                                    // jpnVipState. Any other type stores nothing and never calls
                                    // onCallback, yet it still shows the success toast.
                                    when (type) {
                                        1, 2 -> {

                                            //---- 设置会员信息
                                            if (result.zalberixVipState != null && token != null) {
                                                VipManager.setVipInfo(
                                                    VipUser(
                                                        result.zalberixVipState!!,
                                                        token
                                                    )
                                                )
                                            }

                                        }

                                        3 -> {

                                            //---- 设置会员信息
                                            if (result.jpnVipState != null && token != null) {
                                                VipManager.setVipInfo(
                                                    VipUser(
                                                        result.jpnVipState!!,
                                                        token
                                                    )
                                                )
                                            }
                                        }

                                    }

                                    // The type is resolved again here rather than reusing type.
                                    // onCallback receives vipEndTimestamp from the same state
                                    // field that the background step stored.
                                    uiThread {
                                        when (DeviceBrandHelper.resolveAppType()) {
                                            1, 2 -> {

                                                //---- 返回新的vip时间
                                                if (result.zalberixVipState != null) {
                                                    onCallback?.invoke(result.zalberixVipState!!.vipEndTimestamp)
                                                }

                                            }

                                            3 -> {
                                                //---- 返回新的vip时间
                                                if (result.jpnVipState != null) {
                                                    onCallback?.invoke(result.jpnVipState!!.vipEndTimestamp)
                                                }
                                            }

                                        }
                                    }
                                }

                                // This toast runs right after doAsync is queued, so it can appear
                                // before the VIP info is stored or onCallback runs.
                                ToastFactory.success(context, "兑换成功", Toast.LENGTH_LONG).show()
                            }

                            // The toast reads 兑换失败 alone when error is null or blank. Otherwise
                            // the error follows a full-width colon, for example "expired" gives
                            // 兑换失败：expired.
                            override fun onFail(error: String?, e: java.lang.Exception?) {
                                ToastFactory.error(
                                    context,
                                    "兑换失败" + if (error.isNullOrBlank()) "" else
                                        "：${error}", Toast.LENGTH_LONG
                                ).show()
                            }

                        })
                } else {
                    ToastFactory.warning(context, "请输入正确的兑换码", Toast.LENGTH_LONG).show()
                }
                // The input dialog is dismissed as soon as the request is sent, before any result
                // arrives, and also after the empty-input warning.
                dialog.dismiss()
            },
            "取消",
            { dialog -> dialog.dismiss() }
        )


    }

    /**
     * 显示信息弹窗
     */
    fun showMessageDialog(
        title: String,
        message: String,
        btnText: String = getStringById(R.string.got_it),
        dismissListener: (() -> Unit)? = null
    ) {
        // The dialog uses the top activity from AppActivityTracker instead of a passed context.
        // When there is no top activity, the message is dropped without notice.
        val activity = AppActivityTracker.getTopActivity() ?: return
        MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(btnText) { dialog, _ ->
                dialog.dismiss()
                // dismissListener runs only from this button's handler, after the dismiss.
                dismissListener?.invoke()
            }.showStyledDialog()
    }

}
