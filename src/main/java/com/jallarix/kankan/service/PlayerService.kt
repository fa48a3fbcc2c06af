/*
 * Hosts media playback as a foreground service: onCreate posts a blank player notification and
 * activates a headset media session, and bound clients then drive the notification through
 * PlayerBinder. play goes through onPlay, which allows one show per 3000 ms window using a start
 * time kept in the companion, while showNotification refreshes at once. Cover images are fetched
 * on a background thread, cached by URL, then swapped into the notification on the main thread.
 * Unbinding clears the cache, cancels the notification and stops the service.
 */
package com.jallarix.kankan.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.MediaPlayInfo
import com.bumptech.glide.Glide as ImageLoader
import java.util.WeakHashMap
import app.media2.MediaSessionHelper
import app.media2.NotificationHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import util.StringUtils
import app.translation.SubtitlePlayer
import app.utils2.MainThreadExecutor

class PlayerService: Service() {

    private var headsetController: MediaSessionHelper? = null
    val binder = PlayerBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keys are cover URLs; a WeakHashMap entry can vanish once its key string is no longer
     * strongly held, and every access locks the map because the background loader writes to it.
     */
    val bitmapCache = WeakHashMap<String, Bitmap>()

    fun onPlay(
        playerPresenter: SubtitlePlayer,
        videoView: IVideoView,
        mediaPlayInfo: MediaPlayInfo
    ) {
        // With lastStartTime 10000 and now 12500 the gap is 2500, under 3000, so the call is
        // ignored; the first call sees lastStartTime 0 and passes.
        if(!PlayerServiceHelper.isRecentlyStarted()) {
            lastStartTime = System.currentTimeMillis()
            showForegroundNotification(playerPresenter, videoView, mediaPlayInfo)
            // The repeat after 3000 ms can pick up a cover that the first call started loading,
            // taking the cached-bitmap branch.
            mainHandler.postDelayed({
                showForegroundNotification(playerPresenter, videoView, mediaPlayInfo)
            }, 3000)
        }
    }

    fun showForegroundNotification(
        playerPresenter: SubtitlePlayer,
        videoView: IVideoView,
        mediaPlayInfo: MediaPlayInfo
    ) {
        var bitmap: Bitmap? = null
        val coverUrl = mediaPlayInfo.iconUrl
        if (coverUrl != null && !StringUtils.isEmpty(coverUrl)) {
            bitmap = synchronized(bitmapCache) { bitmapCache[coverUrl] }
        }
        // Only a non-empty URL missing from the cache lands here: a notification without a cover
        // is posted first, then the cover is loaded and the notification posted again with it.
        // Cached covers and missing URLs fall to the else branch, the latter with a null bitmap.
        if (bitmap == null && coverUrl != null && !StringUtils.isEmpty(coverUrl)) {
            val notification: Notification = NotificationHelper.buildPlayerNotification(
                playerPresenter,
                videoView,
                mediaPlayInfo.name ?: "",
                bitmap
            )
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } else {
                startForeground(2, notification)
            }
            doAsync {
                // submit().get() blocks this background thread until Glide finishes loading the
                // image.
                bitmap = ImageLoader.with(this@PlayerService)
                    .asBitmap()
                    .load(coverUrl)
                    .submit()
                    .get()
                if (bitmap != null) {
                    synchronized(bitmapCache) { bitmapCache[coverUrl] = bitmap!! }
                }
                // Reposting runs on the main thread with the same id 2, replacing the cover-less
                // notification.
                uiThread {
                    val notification: Notification = NotificationHelper.buildPlayerNotification(
                        playerPresenter,
                        videoView,
                        mediaPlayInfo.name ?: "",
                        bitmap
                    )
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                    } else {
                        startForeground(2, notification)
                    }
                }
            }
        } else {
            val notification: Notification = NotificationHelper.buildPlayerNotification(playerPresenter, videoView, mediaPlayInfo.name ?: "", bitmap)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } else {
                startForeground(2, notification)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Posted immediately with no presenter, view or title, so the service is in the foreground
        // before any client calls play.
        val notification: Notification = NotificationHelper.buildPlayerNotification(null, null, "", null)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(2, notification)
        }
        headsetController = MediaSessionHelper(this, "HeadsetCtrl").also {
            it.activate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        headsetController?.deactivate()
        headsetController = null
        // Drops the pending 3000 ms repeat so it cannot post a notification after the service is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        synchronized(bitmapCache) { bitmapCache.clear() }
        NotificationHelper.cancelNotification(2)
        stopSelf()
        // Returning false means onRebind is not called for later binds.
        return false
    }

    inner class PlayerBinder : Binder() {
        fun play(
            playerPresenter: SubtitlePlayer,
            videoView: IVideoView,
            mediaPlayInfo: MediaPlayInfo
        ) {
            onPlay(playerPresenter, videoView, mediaPlayInfo)
        }

        fun showNotification(
            playerPresenter: SubtitlePlayer,
            videoView: IVideoView,
            mediaPlayInfo: MediaPlayInfo
        ) {
            showForegroundNotification(playerPresenter, videoView, mediaPlayInfo)
        }
    }

    companion object PlayerServiceHelper {
        private const val WAIT_SHOW_FOREGROUND = 3000
        private var lastStartTime = 0L

        fun getIntent(context: Context): Intent {
            return Intent(context, PlayerService::class.java)
        }

        fun getLastStartTime(): Long {
            return lastStartTime
        }

        fun isRecentlyStarted(): Boolean {
            val currentTime = System.currentTimeMillis()
            val lastTime = getLastStartTime()
            val diff = currentTime - lastTime
            return diff < WAIT_SHOW_FOREGROUND
        }
    }
}
