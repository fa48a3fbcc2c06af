/*
 * Shows the player settings screen and keeps each row in step with values held in PlayerSettings
 * and AppSettings. onCreate fills every row from storage through its update method and then
 * attaches the input for that row. Switch rows write straight back through companion functions,
 * and the repeat-count row writes through an input dialog. The text-size, line-visibility and
 * subtitle-position rows open other activities. The @Subscribe handlers re-run the matching update
 * method on the main thread when their event is posted, so a row changed elsewhere shows its new
 * value.
 */
package com.jallarix.kankan.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.CompoundButton
import app.media.DialogFactory
import app.media.PlayerSettings
import app.media2.AppSettings
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityPlayerSetBinding
import com.jallarix.common.model.EventSingleLoopRepeatNum
import com.jallarix.common.model.EventSubtitleLineVisibleChanged
import com.jallarix.kankan.model.EventShowSubtitleIndex
import com.jallarix.kankan.model.EventSubtitleTextSizeIndex
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerSetActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any update method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPlayerSetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "播放器设置"

        // Each row calls its update method before its listener is attached, so the stored value is
        // shown first and the listener handles only later changes.
        updateTextSizeSet()
        binding.stvTextSizeSet.setOnClickListener {
            launchActivity(SubtitleTextSizeSetActivity::class.java)
        }

        updateLineVisibleSet()
        binding.stvLineVisibleSet.setOnClickListener {
            launchActivity(SubtitleLineVisibleSetActivity::class.java)
        }

        updateSubtitlePosition()
        binding.stvSubtitlePosition.setOnClickListener {
            launchActivity(SubtitlePositionSetActivity::class.java)
        }

        updateSingleLoopRepeatNum()
        binding.stvSingleLoopRepeatNum.setOnClickListener {
            // The dialog starts with the current repeat count and accepts only number input. "完成"
            // runs RepeatNumInputAction and "取消" runs DialogDismissAction. The row text is not
            // refreshed here; in this activity it changes only through updateSingleLoopRepeatNum,
            // which the EventSingleLoopRepeatNum handler calls.
            DialogFactory.createInputDialog(
                this,
                R.style.Widget_App_MyMaterialAlertDialog,
                "单句复读重复次数",
                "单句循环模式下，每一句台词循环次数。0表示无限循环。",
                "",
                PlayerSettings.getSingleLoopRepeatNum().toString(),
                InputType.TYPE_CLASS_NUMBER,
                "完成",
                RepeatNumInputAction,
                "取消",
                DialogDismissAction
            )
        }

        updateShowSubtitleIndex()
        // Each switch lambda forwards to a companion function that only stores isChecked; the
        // CompoundButton argument is ignored.
        binding.stvShowSubtitleIndex.setSwitchCheckedChangeListener { button, isChecked -> onShowSubtitleIndexChanged(button, isChecked) }

        updateTabPause()
        binding.stvTabPause.setSwitchCheckedChangeListener { button, isChecked -> onTabPauseChanged(button, isChecked) }

        updateSubListVisible()
        binding.stvSubListVisible.setSwitchCheckedChangeListener { button, isChecked -> onSubListVisibleChanged(button, isChecked) }

        updateSoundKeyDoubleClickNextSub()
        binding.stvSoundKeyDoubleClickNextSub.setSwitchCheckedChangeListener { button, isChecked -> onSoundKeyDoubleClickNextSubChanged(button, isChecked) }

        updatePlayerBackgroundAutoPause()
        binding.stvPlayerBackgroundAutoPause.setSwitchCheckedChangeListener { button, isChecked -> onPlayerBackgroundAutoPauseChanged(button, isChecked) }

        updateModeSwitchShowDialog()
        binding.stvModeSwitchShowDialog.setSwitchCheckedChangeListener { button, isChecked -> onModeSwitchShowDialogChanged(button, isChecked) }

        updateFullscreenAutoHideToolbar()
        binding.stvFullscreenAutoHideToolbar.setSwitchCheckedChangeListener { button, isChecked -> onFullscreenAutoHideChanged(button, isChecked) }

        updateEpisodeLoopMode()
        binding.stvEpisodeLoopMode.setSwitchCheckedChangeListener { button, isChecked -> onEpisodeLoopModeChanged(button, isChecked) }

        updateAmplifyAudioSound()
        binding.stvAmplifyAudioSound.setSwitchCheckedChangeListener { button, isChecked -> onAmplifyAudioChanged(button, isChecked) }

        updateWordAutoPlay()
        binding.stvWordAutoPlay.setSwitchCheckedChangeListener { button, isChecked -> onWordAutoPlayChanged(button, isChecked) }
    }

    fun updateSoundKeyDoubleClickNextSub() {
        val isSoundKeyDoubleClickNextSub = AppSettings.isSoundKeyDoubleClickNextSub
        // setSwitchIsChecked is called only when the stored value differs from switchIsChecked, so a refresh that
        // finds them equal leaves the row untouched.
        if (isSoundKeyDoubleClickNextSub != binding.stvSoundKeyDoubleClickNextSub.switchIsChecked) {
            binding.stvSoundKeyDoubleClickNextSub.setSwitchIsChecked(isSoundKeyDoubleClickNextSub)
        }
    }

    /**
     * Only a stored mode of 1 shows the switch on. Any other value, such as the 2 written when the
     * switch is turned off, shows it off.
     */
    fun updateEpisodeLoopMode() {
        val isListLoopMode = PlayerSettings.getEpisodeLoopMode() == 1
        if (isListLoopMode != binding.stvEpisodeLoopMode.switchIsChecked) {
            binding.stvEpisodeLoopMode.setSwitchIsChecked(isListLoopMode)
        }
    }

    fun updateAmplifyAudioSound() {
        val amplifyAudioSound = AppSettings.isAmplifyAudioSound
        if (amplifyAudioSound != binding.stvAmplifyAudioSound.switchIsChecked) {
            binding.stvAmplifyAudioSound.setSwitchIsChecked(amplifyAudioSound)
        }
    }

    fun updateFullscreenAutoHideToolbar() {
        val fullscreenAutoHideToolbar = AppSettings.isFullscreenAutoHideToolbar
        if (fullscreenAutoHideToolbar != binding.stvFullscreenAutoHideToolbar.switchIsChecked) {
            binding.stvFullscreenAutoHideToolbar.setSwitchIsChecked(fullscreenAutoHideToolbar)
        }
    }

    fun updateLineVisibleSet() {
        // Each stored index is looked up in the option list and the texts are joined with arrows.
        // For example, indices [0, 2] give "text of option 0→text of option 2". An empty list
        // gives empty text, and an index outside the options throws.
        val lineVisibleText = PlayerSettings.getSubtitleLineVisible().joinToString("→") {
            SubtitleLineVisibleSetActivity.getOptions()[it].text
        }
        binding.stvLineVisibleSet.rightTextView.text = lineVisibleText
    }

    fun updatePlayerBackgroundAutoPause() {
        val playerBackgroundAutoPause = AppSettings.isPlayerBackgroundAutoPause
        if (playerBackgroundAutoPause != binding.stvPlayerBackgroundAutoPause.switchIsChecked) {
            binding.stvPlayerBackgroundAutoPause.setSwitchIsChecked(playerBackgroundAutoPause)
        }
    }

    fun updateModeSwitchShowDialog() {
        val modeSwitchShowDialog = AppSettings.isModeSwitchShowDialog
        if (modeSwitchShowDialog != binding.stvModeSwitchShowDialog.switchIsChecked) {
            binding.stvModeSwitchShowDialog.setSwitchIsChecked(modeSwitchShowDialog)
        }
    }

    /**
     * A count of 0 is shown as "无限", which matches the dialog hint that 0 means endless looping.
     * Any other value is shown as its number.
     */
    fun updateSingleLoopRepeatNum() {
        val singleLoopRepeatNum = PlayerSettings.getSingleLoopRepeatNum()
        if (singleLoopRepeatNum == 0) {
            binding.stvSingleLoopRepeatNum.rightTextView.text = "无限"
        } else {
            binding.stvSingleLoopRepeatNum.rightTextView.text = singleLoopRepeatNum.toString()
        }
    }

    fun updateShowSubtitleIndex() {
        val isShowSubtitleIndex = AppSettings.isShowSubtitleIndex
        if (isShowSubtitleIndex != binding.stvShowSubtitleIndex.switchIsChecked) {
            binding.stvShowSubtitleIndex.setSwitchIsChecked(isShowSubtitleIndex)
        }
    }

    fun updateTextSizeSet() {
        // The stored index is used directly as a position in options, so it must be within its
        // bounds or the lookup throws.
        binding.stvTextSizeSet.rightTextView.text = SubtitleTextSizeSetActivity.options[AppSettings.subtitleTextSizeIndex].text
    }

    fun updateSubtitlePosition() {
        // The stored position is an index into SubtitlePositionSetActivity.options and must lie
        // within its bounds.
        binding.stvSubtitlePosition.rightTextView.text = SubtitlePositionSetActivity.options[AppSettings.subtitlePosition].text
    }

    fun updateSubListVisible() {
        val isSubListLineVisibleFollow = AppSettings.isSubListLineVisibleFollow
        if (isSubListLineVisibleFollow != binding.stvSubListVisible.switchIsChecked) {
            binding.stvSubListVisible.setSwitchIsChecked(isSubListLineVisibleFollow)
        }
    }

    fun updateTabPause() {
        val isTabScreenPause = AppSettings.isTabScreenPause
        if (isTabScreenPause != binding.stvTabPause.switchIsChecked) {
            binding.stvTabPause.setSwitchIsChecked(isTabScreenPause)
        }
    }

    fun updateWordAutoPlay() {
        // This row is read from PlayerSettings, not AppSettings, matching where
        // onWordAutoPlayChanged stores it.
        val isTranslateAutoSpeak = PlayerSettings.isTranslateAutoSpeak()
        if (isTranslateAutoSpeak != binding.stvWordAutoPlay.switchIsChecked) {
            binding.stvWordAutoPlay.setSwitchIsChecked(isTranslateAutoSpeak)
        }
    }

    /**
     * A stateless singleton used as the dialog's cancel action; it only closes the dialog and
     * changes no setting.
     */
    private object DialogDismissAction : (DialogInterface) -> Unit {
        override fun invoke(dialogInterface: DialogInterface) {
            dialogInterface.dismiss()
        }
    }

    /**
     * Blank input skips saving. Otherwise the trimmed text is parsed as an Int; for example, " 5 "
     * stores 5. Text that is not a number, or is too large for an Int, throws
     * NumberFormatException, which is caught and printed, and the setting stays unchanged. The
     * dialog is dismissed in every case.
     */
    private object RepeatNumInputAction : Function2<DialogInterface, String, Unit> {
        override fun invoke(dialogInterface: DialogInterface, input: String) {
            if (!input.isBlank()) {
                try {
                    val repeatNum = input.trim().toString().toInt()
                    PlayerSettings.setSingleLoopRepeatNum(repeatNum)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dialogInterface.dismiss()
        }
    }

    /**
     * Handlers run on the main thread because each one writes to views in binding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubtitleTextSizeIndex) {
        updateTextSizeSet()
    }

    /**
     * Reloads the arrow-joined line order after the visibility setting changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubtitleLineVisibleChanged) {
        updateLineVisibleSet()
    }

    /**
     * Refreshes the repeat-count text, including the "无限" case for 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSingleLoopRepeatNum) {
        updateSingleLoopRepeatNum()
    }

    /**
     * Reloads the switch from AppSettings; the equality check in updateShowSubtitleIndex leaves it
     * alone if it already matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventShowSubtitleIndex) {
        updateShowSubtitleIndex()
    }

    /**
     * These functions touch no views. The switch has already changed its own state, so they only
     * persist the new value.
     */
    companion object {

        private fun onShowSubtitleIndexChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isShowSubtitleIndex = isChecked
        }

        private fun onTabPauseChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isTabScreenPause = isChecked
        }

        private fun onSubListVisibleChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isSubListLineVisibleFollow = isChecked
        }

        private fun onSoundKeyDoubleClickNextSubChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isSoundKeyDoubleClickNextSub = isChecked
        }

        private fun onPlayerBackgroundAutoPauseChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isPlayerBackgroundAutoPause = isChecked
        }

        private fun onModeSwitchShowDialogChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isModeSwitchShowDialog = isChecked
        }

        private fun onFullscreenAutoHideChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isFullscreenAutoHideToolbar = isChecked
        }

        private fun onEpisodeLoopModeChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Switch on stores loop mode 1, switch off stores loop mode 2
            if (isChecked) {
                // Mode 1 is the value updateEpisodeLoopMode reads back as on.
                PlayerSettings.setEpisodeLoopMode(1)
            } else {
                PlayerSettings.setEpisodeLoopMode(2)
            }
        }

        private fun onAmplifyAudioChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppSettings.isAmplifyAudioSound = isChecked
        }

        private fun onWordAutoPlayChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Stored through PlayerSettings.setTranslateAutoSpeak, the same store that
            // updateWordAutoPlay reads from PlayerSettings.isTranslateAutoSpeak.
            PlayerSettings.setTranslateAutoSpeak(isChecked)
        }
    }
}
