/*
 * Connects the app to an Android media session so that headset, media and volume keys control the
 * player. The session is built lazily on the first getSession() call. It sends media-button
 * broadcasts through MediaButtonReceiver and volume-key changes to VolumeKeyProvider. activate()
 * installs a callback that pulls the KeyEvent out of the intent and passes it to handleKeyEvent in
 * the companion. That method acts only on key-up: media keys post a player control event at once,
 * while the headset hook and the volume keys (when a setting allows) restart one of three shared
 * debounced actions, whose onFlush picks an action from the num it gets. Call activate() before
 * expecting events; once deactivate() has run, this instance cannot be started again.
 */
package app.media2

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.media.VolumeProviderCompat
import androidx.media.session.MediaButtonReceiver
import app.media.DebouncedTask
import app.media.VolumeController
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import com.jallarix.kankan.model.EventPlayerCtrlNext
import com.jallarix.kankan.model.EventPlayerCtrlPause
import com.jallarix.kankan.model.EventPlayerCtrlPlay
import com.jallarix.kankan.model.EventPlayerCtrlPlayOrPause
import com.jallarix.kankan.model.EventPlayerCtrlPre

/**
 * 媒体会话控制类
 */
class MediaSessionHelper(private val context : Context, private val tag : String) {

    fun getContext() : Context { return context }
    fun getTag() : String {  return tag }

    /**
     * The session is built on the first getSession() call, so creating the helper touches no
     * system service; every later call returns this same instance, even after release().
     */
    private val sessionLazy : MediaSessionCompat by lazy {
        var mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(context, MediaButtonReceiver::class.java)
        // The explicit broadcast intent targets MediaButtonReceiver, and FLAG_IMMUTABLE meets the
        // Android 12+ rule that every PendingIntent declares its mutability.
        var mpIntent = PendingIntent.getBroadcast(context,0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE)
        var session = MediaSessionCompat(context, tag, ComponentName(context, MediaButtonReceiver::class.java), mpIntent)
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS)
        var stateBuilder = PlaybackStateCompat.Builder()
        var actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        // Only the supported actions are set here, with no state or position; this tells
        // controllers which transport buttons they may send to the session.
        stateBuilder.setActions(actions)
        session.setPlaybackState(stateBuilder.build())
        // Remote playback makes volume-key changes reach VolumeKeyProvider while the session is
        // active, instead of changing the device stream volume directly.
        session.setPlaybackToRemote(VolumeKeyProvider())
        session
    }

    fun getSession() : MediaSessionCompat { return sessionLazy }

    /**
     * 创建session
     */
    fun activate() {
        getSession().setCallback(object : MediaSessionCompat.Callback() {
            override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
                if (mediaButtonEvent != null) {
                    // API 33 added the typed getParcelableExtra overload; older releases only have
                    // the untyped one, which is cast here.
                    val ke: KeyEvent? = if (Build.VERSION.SDK_INT >= 33) {
                        mediaButtonEvent?.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java) as KeyEvent?
                    } else {
                        mediaButtonEvent?.getParcelableExtra(Intent.EXTRA_KEY_EVENT) as KeyEvent?
                    }
                    val isHandled = handleKeyEvent(getContext(), ke, "Callback")
                    // Unhandled keys, including every ACTION_DOWN and volume keys while the
                    // setting is off, go to the library's default media-button handling.
                    if (isHandled) return true
                }
                return super.onMediaButtonEvent(mediaButtonEvent)
            }
        })
        getSession().setActive(true)
    }

    /**
     * 释放session
     */
    fun deactivate() {
        // The callback is cleared first, so no key event reaches handleKeyEvent while the session
        // is being torn down.
        getSession().setCallback(null)
        getSession().setActive(false)
        // Release is final for this helper: sessionLazy will not build a new session, so
        // restarting needs a new MediaSessionHelper.
        getSession().release()
    }

    // 音量按键控制
    class VolumeKeyProvider(): VolumeProviderCompat(
        VolumeProviderCompat.VOLUME_CONTROL_RELATIVE,
        100,
        50
    ) {
        /**
         * The provider is relative (max 100, current 50), so only a direction arrives here, never
         * a level; lower and raise each move the volume 3 steps through VolumeController, and
         * ADJUST_SAME or any other value does nothing.
         */
        override fun onAdjustVolume(direction: Int) {
            AppLogger.instance.debug("HeadsetCtrl  onAdjustVolume  ${direction}")
            when(direction) {
                AudioManager.ADJUST_LOWER -> {
                    // 减音量
                    VolumeController.instance.decreaseVolume(3)
                }
                AudioManager.ADJUST_RAISE -> {
                    // 加音量
                    VolumeController.instance.increaseVolume(3)
                }
            }
        }
    }

    // num 为 1 时播放暂停，否则下一句
    class PlayOrNextKeyAction : DebouncedTask() {
        /**
         * num comes from DebouncedTask when its timer fires: 1 toggles play or pause, and any
         * other value, such as 2, skips to the next item.
         */
        override fun onFlush(num: Int) {
            if (num == 1) {
                EventBusHelper.postEvent(EventPlayerCtrlPlayOrPause())
            } else {
                EventBusHelper.postEvent(EventPlayerCtrlNext())
            }
        }
    }

    // num 为 1 时减音量，否则上一句
    class PlayOrPrevKeyAction : DebouncedTask() {
        /**
         * Here num 1 lowers the volume by 3 through VolumeController, and any other value posts
         * the previous-item event.
         */
        override fun onFlush(num: Int) {
            if (num == 1) {
                VolumeController.instance.decreaseVolume(3)
            } else {
                EventBusHelper.postEvent(EventPlayerCtrlPre())
            }
        }
    }

    // num 为 1 时加音量，否则下一句
    class VolumeOrNextKeyAction : DebouncedTask() {
        /**
         * Here num 1 raises the volume by 3, and any other value posts the next-item event.
         */
        override fun onFlush(num: Int) {
            if (num == 1) {
                VolumeController.instance.increaseVolume(3)
            } else {
                EventBusHelper.postEvent(EventPlayerCtrlNext())
            }
        }
    }

    companion object {

        /**
         * These debouncers sit in the companion, so every helper instance and every caller of
         * handleKeyEvent shares their timers and counts.
         */
        private val playOrNextAction = PlayOrNextKeyAction()
        private val playOrPrevAction = PlayOrPrevKeyAction()
        private val volumeOrNextAction = VolumeOrNextKeyAction()

        /**
         * 处理媒体键事件
         * @param keyEvent KeyEvent 键事件
         * @param location String 事件位置，用于调测
         * @return Boolean 是否处理了此键事件
         */
        fun handleKeyEvent(context : Context, keyEvent: KeyEvent?, location: String?): Boolean {
            var isHandled = false
            if (keyEvent != null) {
                // Only key-up is acted on, so one press triggers one action; the matching key-down
                // returns false.
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    AppLogger.instance.debug("HeadsetCtrl  ${location}  ${keyEvent.keyCode}  ${keyEvent.action}")
                    when (keyEvent.keyCode) {
                        KeyEvent.KEYCODE_VOLUME_UP -> {
                            //音量+ 加音量或下一句
                            if (AppSettings.instance.isSoundKeyDoubleClickNextSub) {
                                // With isSoundKeyDoubleClickNextSub off, volume keys stay
                                // unhandled and keep their default behaviour.
                                isHandled = true
                                volumeOrNextAction.restartTimer()
                            }
                        }

                        KeyEvent.KEYCODE_VOLUME_DOWN -> {
                            //音量- 减音量或上一句
                            if (AppSettings.instance.isSoundKeyDoubleClickNextSub) {
                                isHandled = true
                                playOrPrevAction.restartTimer()
                            }
                        }

                        KeyEvent.KEYCODE_HEADSETHOOK -> {
                            // 耳机按键 播放暂停或下一句
                            isHandled = true
                            // The headset hook is always consumed, and its action is chosen only
                            // when the debounce timer flushes.
                            playOrNextAction.restartTimer()
                        }

                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                            // 播放暂停控制
                            isHandled = true
                            // Dedicated media keys post their player event at once, with no
                            // debounce, because each has only one meaning.
                            EventBusHelper.postEvent(EventPlayerCtrlPlayOrPause())
                        }

                        KeyEvent.KEYCODE_MEDIA_NEXT -> {
                            // 下一首
                            isHandled = true
                            EventBusHelper.postEvent(EventPlayerCtrlNext())
                        }

                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                            // 上一首
                            isHandled = true
                            EventBusHelper.postEvent(EventPlayerCtrlPre())
                        }

                        KeyEvent.KEYCODE_MEDIA_PLAY -> {
                            // 播放
                            isHandled = true
                            EventBusHelper.postEvent(EventPlayerCtrlPlay())
                        }

                        KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                            // 暂停
                            isHandled = true
                            EventBusHelper.postEvent(EventPlayerCtrlPause())
                        }
                    }
                }
            }
            // The result is false for a null event, any non-up action and any key code not listed
            // above.
            return isHandled
        }

    }

}
