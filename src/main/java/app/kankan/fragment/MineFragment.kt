/*
 * Builds the account ("mine") screen. onCreateView inflates a view binding, and onActivityCreated
 * then shows or hides entries by DeviceBrandHelper.resolveAppType, FeatureGate and AppConfigStore,
 * wires click listeners that open other activities or dialogs, and fills in the account, VIP and
 * email-verification state. Each update method reads a singleton (AccountManager, VipNative,
 * AppConfigStore, FeatureGate) and writes straight into the binding. EventBus handlers on the main
 * thread rerun the matching subset of updates when account, VIP, note or config events arrive.
 * onResume refreshes the word, note and download counts on a background thread with doAsync and
 * posts them back with uiThread, while points are read synchronously.
 */
package app.kankan.fragment

import app.state.RuntimeState
import app.api.AppConfigStore
import ui.fragment.DefaultMvpFragment
import app.config.AppEnvironment
import com.bumptech.glide.Glide as ImageLoader
import app.database.DownloadInfoStore
import ext.orZero
import app.http.callback.FeatureGate
import app.http.callback.getDimenPixelSize
import app.http.callback.openMembershipExchange
import app.http.callback.parseAccountExtraInfo
import app.http.callback.showLoginIfNeeded
import app.config2.LanguageConfig
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import srtx.SubtitleMetaStore
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppIntents
import app.utils2.DateFormats
import app.utils2.AppActivityTracker
import app.translation.NewWordRepository
import app.translation.showStyledDialog
import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.FragmentMineBinding
import com.jallarix.common.model.EventSubTitleFrameIndexCreated
import com.jallarix.common.model.EventSubTitleFrameIndexDeleted
import com.jallarix.kankan.model.EventVipInfoChanged
import com.jallarix.common.ui.activity.note.MyNotesActivity
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.common.util.LogRecorder
import com.jallarix.jni.VipNative
import com.jallarix.kankan.model.EventTtpyVipInfoChanged
import com.jallarix.kankan.ui.activity.BecomeRecommenderActivity
import com.jallarix.kankan.ui.activity.BuyPointsActivity
import com.jallarix.kankan.ui.activity.BuyVipActivity
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.kankan.ui.activity.GuideVideoActivity
import com.jallarix.kankan.ui.activity.ImportExtraResourcesActivity
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.MoreActivity
import com.jallarix.kankan.ui.activity.RecentlyWatchRecordActivity
import com.jallarix.kankan.ui.activity.SetActivity
import com.jallarix.kankan.ui.activity.TasksActivity
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.EventAccountUpdated
import com.jallarix.model.EventJallarixAppConfigChanged
import com.jallarix.model.JallarixAppConfig
import com.jallarix.ui.activity.account.UserProfileEditActivity
import com.jallarix.ui.activity.newword.NewWordActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MineFragment: DefaultMvpFragment() {
    /**
     * Set in onCreateView. The binding getter uses !!, so any update method called while _binding
     * is null throws NullPointerException; only the email-verify callback reads _binding directly.
     */
    private var _binding: FragmentMineBinding? = null
    private val binding: FragmentMineBinding
        get() = _binding!!

    /**
     * An account change and an account update run the same four refreshes, so the avatar, VIP
     * rows, email banner and points all follow the current account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        updateAccountInfo()
        updateVipState()
        updateEmailVerify()
        updateJifen()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountUpdated) {
        updateAccountInfo()
        updateVipState()
        updateEmailVerify()
        updateJifen()
    }

    /**
     * VIP info only affects the VIP rows and the email banner. The profile and points are left as
     * they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVipInfoChanged) {
        updateVipState()
        updateEmailVerify()
    }

    /**
     * Creation and deletion both reload the count from the store instead of adding or subtracting
     * one, so the number always equals SubtitleMetaStore.findAll().size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventSubTitleFrameIndexCreated) {
        loadNoteCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventSubTitleFrameIndexDeleted) {
        loadNoteCount()
    }

    /**
     * Refreshes the footer, recommender row and comment row, the three pieces whose content or
     * visibility comes from config or FeatureGate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventJallarixAppConfigChanged) {
        updateFooter()
        updateRecommender()
        updateComment()
    }

    /**
     * The event's date goes to updateVipDate. A value of zero or less makes it fall back to the
     * expiry stored by VipNative.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventTtpyVipInfoChanged) {
        updateVipDate(event.date)
    }

    /**
     * Logged out, the screen shows the default avatar and a login prompt and hides the nickname.
     * Logged in, Glide loads the profile avatar circle-cropped and falls back to the default image
     * on a load error; a blank avatar uses the default image directly.
     */
    private fun updateAccountInfo() {
        val accountManager = AccountManager.INSTANCE
        val account = accountManager.account

        if(account == null) {
            binding.ivAccount.setImageResource(R.mipmap.user_potrait_default)
            binding.tvAccount.text = "注册/登录"
            binding.tvAccountNickName.visibility = View.GONE
        } else {
            val profile = account.getUserProfile()
            val avatar = profile?.avatar
            if (avatar.isNullOrBlank()) {
                binding.ivAccount.setImageResource(R.mipmap.user_potrait_default)
            } else {
                ImageLoader.with(this)
                    .asDrawable()
                    .circleCrop()
                    .error(R.mipmap.user_potrait_default)
                    .load(avatar)
                    .into(binding.ivAccount)
            }
            // The phone number takes priority over the email. If both are blank, neither branch
            // runs and tvAccount keeps the text it already had.
            if (!accountManager.account?.mobilePhoneNumber.isNullOrBlank()) {
                binding.tvAccount.text = accountManager.account?.mobilePhoneNumber ?: ""
            } else if (!accountManager.account?.email.isNullOrBlank()) {
                binding.tvAccount.text = accountManager.account?.email ?: ""
            }

            val nickName = account.getUserProfile()?.nickname
            if (nickName.isNullOrBlank()) {
                binding.tvAccountNickName.visibility = View.GONE
            } else {
                binding.tvAccountNickName.visibility = View.VISIBLE
                binding.tvAccountNickName.text = nickName
            }
        }
    }

    /**
     * date is in milliseconds, since it is compared with System.currentTimeMillis. Example: date 0
     * with a stored expiry of 0 hides the row; an expiry in the past gives red "expired on" text;
     * a future expiry gives green "valid until" text.
     */
    private fun updateVipDate(date: Long = 0L) {
        // Returns without changing anything when the fragment has no Context, because the colors
        // and VipNative both need one.
        val context = context ?: return
        val vipDate = if (date > 0) date else VipNative.getVipExpireDate(context, AppEnvironment.appId)
        if (vipDate > 0) {
            binding.tvVipDate.visibility = View.VISIBLE
            val vipEndDate = DateFormats.formatUtcTime(vipDate, DateFormats.dateFormat, DateFormats.defaultZone, "")
            val text = if (vipDate > System.currentTimeMillis()) {
                binding.tvVipDate.setTextColor(ContextCompat.getColor(context, R.color.green2))
                "会员有效期至${vipEndDate}"
            } else {
                binding.tvVipDate.setTextColor(ContextCompat.getColor(context, R.color.red3))
                "会员已于${vipEndDate}过期"
            }
            binding.tvVipDate.text = text
        } else {
            binding.tvVipDate.visibility = View.GONE
        }
    }

    /**
     * isVip picks the branch. When VIP, the separate date row is shown only when resolveAppType is
     * 101, and the expiry text reads "permanent" when isVipValidPermanently holds, otherwise the
     * formatted date. When not VIP, a positive stored expiry is shown as a lapse date in yellow,
     * and an expiry of zero or less hides the row.
     */
    fun updateVipState() {
        val context = context
        val isVip = VipNative.isVip(context, AppEnvironment.appId)
        val vipExpireDate = VipNative.getVipExpireDate(context, AppEnvironment.appId)
        if (isVip) {
            val appType = DeviceBrandHelper.resolveAppType()
            if (appType == 101) {
                updateVipDate()
            } else {
                binding.tvVipDate.visibility = View.GONE
            }
            binding.tvVipName.text = "Pro版"
            binding.tvExpiredTime.visibility = View.VISIBLE
            val vipExpireDateString = if (VipNative.isVipValidPermanently(context, vipExpireDate)) {
                "永久"
            } else {
                DateFormats.formatUtcTime(vipExpireDate, DateFormats.dateFormat, DateFormats.defaultZone, "")
            }
            binding.tvExpiredTime.text = "您的Pro版有效期至${vipExpireDateString}"
            binding.tvExpiredTime.setTextColor(resources.getColor(R.color.light_green2))
        } else {
            binding.tvVipDate.visibility = View.GONE
            binding.tvVipName.text = "升级为Pro版"

            if (vipExpireDate > 0) {
                binding.tvExpiredTime.visibility = View.VISIBLE
                val vipExpireDateString = DateFormats.formatUtcTime(vipExpireDate, DateFormats.dateFormat, DateFormats.defaultZone, "")
                binding.tvExpiredTime.text = "Pro版已失效于${vipExpireDateString}"
                binding.tvExpiredTime.setTextColor(resources.getColor(R.color.app_light_yellow))
            } else {
                binding.tvExpiredTime.visibility = View.GONE
            }
        }
    }

    /**
     * The banner is visible only for a logged-in account that has a non-blank email and
     * emailVerified false. Every other case hides it.
     */
    fun updateEmailVerify(){
        val account = AccountManager.INSTANCE.account
        if (account != null && !account.email.isNullOrBlank() && !account.emailVerified ){
            binding.lyEmailNotVerified.visibility = View.VISIBLE
        }else{
            binding.lyEmailNotVerified.visibility = View.GONE
        }
    }

    /**
     * The comment row is visible exactly when FeatureGate.isCacheAllowed() is true.
     */
    fun updateComment() {
        if (!FeatureGate.isCacheAllowed()) {
            binding.stvComment.visibility = View.GONE
        } else {
            binding.stvComment.visibility = View.VISIBLE
        }
    }

    /**
     * count2 runs off the main thread, and only the text assignment is posted back to the UI
     * thread.
     */
    fun loadDownloadSize() {
        doAsync {
            val count = DownloadInfoStore.count2()
            uiThread {
                binding.tvDownload.text = count.toString()
            }
        }
    }

    /**
     * With offline allowed, the recommender row shows except when resolveAppType is 101, netdisk
     * gets divider type 1 with zero margin, and the recommender gets type 3 with zero margin for
     * app types 2 and 101 or margin_medium otherwise. Without it, the recommender is hidden and
     * netdisk takes divider type 3.
     */
    fun updateRecommender() {
        if (FeatureGate.isOfflineAllowed()) {
            val deviceBrandHelper = DeviceBrandHelper
            val allowOpenSub = deviceBrandHelper.resolveAppType() != 101
            binding.stvRecommender.visibility = if (allowOpenSub) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.stvNetdisk.setDividerLineType(1)
            binding.stvNetdisk.setBottomDividerLineMarginLR(0)
            binding.stvRecommender.setDividerLineType(3)
            if (deviceBrandHelper.resolveAppType() == 2 || deviceBrandHelper.resolveAppType() == 101) {
                binding.stvRecommender.setBottomDividerLineMarginLR(0)
            } else {
                binding.stvRecommender.setBottomDividerLineMarginLR(getDimenPixelSize(R.dimen.margin_medium))
            }
        } else {
            binding.stvRecommender.visibility = View.GONE
            binding.stvNetdisk.setDividerLineType(3)
            binding.stvNetdisk.setBottomDividerLineMarginLR(0)
        }
    }

    /**
     * points is null when there is no account or parseAccountExtraInfo yields null; orZero
     * supplies the value shown in that case.
     */
    fun updateJifen() {
        val accountManager = AccountManager.INSTANCE
        val points = accountManager.account?.parseAccountExtraInfo()?.points
        binding.tvMyJifenNum.text = points.orZero().toString()
    }

    /**
     * Reads "aboutFooter" from commConfig. A null config or a null commConfig gives empty footer
     * text.
     */
    fun updateFooter() {
        binding.tvMoreFooter.text = AppConfigStore.getConfig()?.commConfig?.optString("aboutFooter", "") ?: ""
    }

    /**
     * Loads every subtitle frame index only to display how many there are.
     */
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    fun loadNoteCount() {
        doAsync {
            val subTitleFrameIndexes = SubtitleMetaStore.findAll()
            uiThread {
                binding.tvMyNoteNum.text = subTitleFrameIndexes.size.toString()
            }
        }
    }

    /**
     * Counts words for the current LanguageConfig.sourceLanguage, so a language change shows up on
     * the next onResume.
     */
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    fun loadWordCount() {
        doAsync {
            val count = NewWordRepository.countWords(LanguageConfig.sourceLanguage)
            uiThread {
                binding.tvMyWordNum.text = count.toString()
            }
        }
    }

    /**
     * attachToRoot is false because the fragment framework attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMineBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters: app-type visibility first, then listeners and the initial account and VIP
     * state, then updateRecommender, whose divider settings override those made earlier in this
     * method.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // One listener is shared by the avatar, nickname and account text. Logged out, it calls
        // showLoginIfNeeded. Logged in, RuntimeState.enabled chooses between a confirm-logout
        // dialog and a chooser with edit, logout and cancel buttons.
        val onAccountClick = View.OnClickListener {
            val accountManager = AccountManager.INSTANCE
            if (accountManager.account == null) {
                showLoginIfNeeded()
            } else {
                if (RuntimeState.enabled) {
                    MaterialAlertDialogBuilder(requireActivity())
                        .setTitle("账户")
                        .setMessage("是否退出登录？")
                        .setPositiveButton("确定") { dialog, _ ->
                            accountManager.logout()
                            // The log entry is written after logout has been called on
                            // AccountManager.
                            LogRecorder.recordLogAsync("Common", "logout 点击退出登录选项")
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .showStyledDialog()
                } else {
                    VerticalChoiceButtonView(requireContext()).setTitle("账户")
                        .addButton("编辑", R.color.app_yellow) {
                            AppIntents.openActivity(requireActivity(), UserProfileEditActivity::class.java)
                        }
                        .addButton("退出登录", R.color.app_yellow) {
                            accountManager.logout()
                            LogRecorder.recordLogAsync("Common", "logout 点击退出登录选项")
                        }
                        .addButton("取消", R.color.app_blue) {

                        }.createDialog()
                }
            }
        }
        binding.ivAccount.setOnClickListener(onAccountClick)
        binding.tvAccountNickName.setOnClickListener(onAccountClick)
        binding.tvAccount.setOnClickListener(onAccountClick)

        // A missing config or contactUrl gives "" and hides the row. Visibility is fixed here, but
        // the click handler reads the URL again at click time.
        val contactUsUrl = AppConfigStore.getConfig()?.let { appConfig ->
            appConfig.getString(JallarixAppConfig.channelComm, "contactUrl")
        } ?: ""
        if (contactUsUrl.isEmpty()) {
            binding.stvContactUs.visibility = View.GONE
        } else {
            binding.stvContactUs.visibility = View.VISIBLE
        }

        // The membership exchange entry is shown only when resolveAppType is 101.
        val appType = DeviceBrandHelper.resolveAppType()
        if (appType == 101) {
            binding.stvVipExchange.visibility = View.VISIBLE
        } else {
            binding.stvVipExchange.visibility = View.GONE
        }

        // The points row is hidden for app types 2, 101, 3 and 4, and shown for every other value.
        val relyOnCloud = DeviceBrandHelper.resolveAppType() in listOf(2, 101, 3, 4)
        if (relyOnCloud) {
            binding.lyMyJifen.visibility = View.GONE
        } else {
            binding.lyMyJifen.visibility = View.VISIBLE
        }

        // For app types 2 and 101 netdisk is hidden. The recommender divider values set here are
        // replaced later in this method by updateRecommender.
        val onlyNeedAuth = DeviceBrandHelper.resolveAppType() in listOf(2, 101)
        if (onlyNeedAuth) {
            binding.stvNetdisk.visibility = View.GONE
            binding.stvRecommender.setDividerLineType(3)
            binding.stvRecommender.setBottomDividerLineMarginLR(0)
        } else {
            binding.stvNetdisk.visibility = View.VISIBLE
            binding.stvRecommender.setDividerLineType(3)
            binding.stvRecommender.setBottomDividerLineMarginLR(getDimenPixelSize(R.dimen.margin_medium))
        }

        // App type 101 hides both the VIP card and the guide video entry.
        if (DeviceBrandHelper.resolveAppType() == 101) {
            binding.lyVip.visibility = View.GONE
            binding.stvGuideVideo.visibility = View.GONE
        } else {
            binding.lyVip.visibility = View.VISIBLE
            binding.stvGuideVideo.visibility = View.VISIBLE
        }

        binding.lyMyWord.setOnClickListener {
            requireActivity().let { activity -> NewWordActivity.start(activity) }
        }

        binding.lyMyNote.setOnClickListener {
            requireActivity().let { activity -> MyNotesActivity.start(activity) }
        }

        binding.lyMyJifen.setOnClickListener {
            navigateTo(BuyPointsActivity::class.java)
        }

        binding.lyDownload.setOnClickListener {
            navigateTo(DownloadManagerActivity::class.java)
        }

        binding.lyVip.setOnClickListener {
            navigateTo(BuyVipActivity::class.java)
        }

        binding.stvMore.setOnClickListener {
            navigateTo(MoreActivity::class.java)
        }

        // Uses the clicked view's Context, so no fragment attachment check is needed here.
        binding.stvVipExchange.setOnClickListener {
            val context = it.context
            openMembershipExchange(context)
        }

        // The URL is read again at click time, so a config change after setup is picked up.
        binding.stvContactUs.setOnClickListener {
            val context = it.context
            val contactUsUrl = AppConfigStore.getConfig()?.let { appConfig ->
                appConfig.getString(JallarixAppConfig.channelComm, "contactUrl")
            } ?: ""
            KanKanWebviewActivity.start(context, contactUsUrl, title = "联系我们")
        }

        binding.stvRecentlyWatchRecord.setOnClickListener {
            navigateTo(RecentlyWatchRecordActivity::class.java)
        }

        // A blank URL does nothing. A URL ending in ".mp4", such as "guide.mp4", opens
        // GuideVideoActivity without being passed the URL; any other URL opens in a web view.
        binding.stvGuideVideo.setOnClickListener {
            val guideVideoUrl = AppSettings.guideVideoUrl
            if (!guideVideoUrl.isBlank()) {
                if (guideVideoUrl.endsWith(".mp4")) {
                    navigateTo(GuideVideoActivity::class.java)
                } else {
                    WebviewActivity.start(requireContext(), guideVideoUrl)
                }
            }
        }

        binding.stvComment.setOnClickListener {
            AppIntents.openAppMarket(requireActivity())
        }

        // Sets the initial account, VIP and email state. Points and the counts are left to
        // onResume, which runs after this method.
        updateAccountInfo()
        updateVipState()
        updateEmailVerify()
        // The account is checked again at click time. LeanCloud sends the verification email;
        // success shows a toast and hides the banner, failure shows an error toast.
        binding.tvEmailVerify.setOnClickListener {
            val account = AccountManager.INSTANCE.account
            if (account != null && !account.email.isNullOrBlank()) {
                LCUser.requestEmailVerifyInBackground(account.email)
                    .subscribe(object : Observer<LCNull> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: LCNull) {
                            // The response may arrive after the fragment has detached. A null
                            // activity returns early, and _binding? skips the hide if the view is
                            // gone instead of throwing.
                            val activity = activity ?: return
                            ToastUtils.makeText(activity, "验证邮件发送成功，请登录邮箱验证", Toast.LENGTH_LONG).show()
                            _binding?.lyEmailNotVerified?.visibility = View.GONE
                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {
                            val activity = activity ?: return
                            ToastUtils.makeErrorText(activity, "验证邮件发送失败", Toast.LENGTH_LONG).show()
                        }

                    })
            }
        }
        // Dismiss only hides the banner for now. The next updateEmailVerify, after an account or
        // VIP event or on a new view, shows it again while the email is still unverified.
        binding.tvEmailDismiss.setOnClickListener {
            binding.lyEmailNotVerified.visibility = View.GONE
        }

        binding.stvSet.setOnClickListener {
            navigateTo(SetActivity::class.java)
        }

        // Runs after the app-type block, so the recommender visibility and the divider types and
        // margins it sets for netdisk and recommender are the ones that stay.
        updateRecommender()
        binding.stvRecommender.setOnClickListener {
            navigateTo(BecomeRecommenderActivity::class.java)
        }

        // The click is ignored when AppActivityTracker reports no top activity.
        binding.stvNetdisk.setOnClickListener {
            if (AppActivityTracker.getTopActivity() != null) {
                ImportExtraResourcesActivity.launch()
            }
        }

        binding.stvTasks.setOnClickListener {
            navigateTo(TasksActivity::class.java)
        }

        // Sets the footer text and comment row visibility for the first time; after this, config
        // change events keep them current.
        updateFooter()
        updateComment()
    }

    /**
     * Runs on every resume, so the counts and points reflect changes made while the fragment was
     * not resumed. Only the note count also has event-driven updates.
     */
    override fun onResume() {
        super.onResume()
        loadWordCount()
        loadNoteCount()
        updateJifen()
        loadDownloadSize()
    }
}
