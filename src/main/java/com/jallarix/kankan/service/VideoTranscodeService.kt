/*
 * Keeps a foreground transcoding notification in step with VideoTranscodeManager. The service
 * registers on the event bus in onCreate, and each start, progress, success or failure event, plus
 * every onStartCommand, runs updateNotification on the main thread. That method posts the current
 * task's progress or, once the foreground has started and no tasks are pending, calls stopSelf. A
 * ResourceStore is created and started with the service and stopped in onDestroy, along with the
 * bus registration and the notification.
 */
package com.jallarix.kankan.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.model.EventVideoTranscodeFailed
import com.jallarix.kankan.model.EventVideoTranscodeProgress
import com.jallarix.kankan.model.EventVideoTranscodeStart
import com.jallarix.kankan.model.EventVideoTranscodeSuccess
import com.jallarix.kankan.ui.activity.VideoTranscodeManagerActivity
import java.io.File
import media.ResourceStore
import app.media2.NotificationHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.utils2.AppContextHolder
import app.utils2.EventBusHelper

/**
 * 前台Service，在有转码任务时显示转码进度通知
 *
 */
class VideoTranscodeService : Service() {

    /**
     * False until the first startForeground call, so the update from onCreate always posts the
     * notification even when nothing is pending; only later updates can stop the service.
     */
    private var foregroundStarted: Boolean = false
    private var transcodeManager: ResourceStore? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeStart) {
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeProgress) {
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeSuccess) {
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeFailed) {
        updateNotification()
    }

    private fun updateNotification() {
        // Success and failure events reach here too, so finishing the last pending task can end
        // the service.
        if (foregroundStarted && !VideoTranscodeManager.hasPendingTasks()) {
            stopSelf()
        } else {
            val intent = Intent(this, VideoTranscodeManagerActivity::class.java)
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val transcodeTaskInfo = VideoTranscodeManager.getCurrentTaskInfo()
            // With progress 42 the content reads "视频转码中（42%）"; without a current task the
            // percentage is dropped.
            val content = if (transcodeTaskInfo != null) "视频转码中（" + transcodeTaskInfo.progress + "%）" else "视频转码中"
            // The ticker is just the file name, for example /sdcard/a/clip.mp4 gives clip.mp4;
            // with no current task the ticker is empty.
            val ticker = if (transcodeTaskInfo != null) File(transcodeTaskInfo.videoPath).name else ""
            val notification: Notification =
                NotificationHelper.buildNotificationBuilder(
                    "VideoTranscode",
                    "视频转码中",
                    content,
                    ticker,
                    pendingIntent,
                    false,
                    System.currentTimeMillis(),
                    2,
                    1
                )
                    .setOngoing(true)
                    .setSilent(true)
                    .build()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Uses id 1, the id onDestroy cancels.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(1, notification)
            }
            foregroundStarted = true
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Registering before the first update lets every later event refresh the notification.
        EventBusHelper.register(this)
        updateNotification()
        if(transcodeManager == null) {
            transcodeManager = ResourceStore(this, 1).also {
                it.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops further events from calling updateNotification on a destroyed
        // service.
        EventBusHelper.unregister(this)
        NotificationHelper.cancelNotification(1)
        transcodeManager?.stop()
        transcodeManager = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    companion object VideoTranscodeServiceController {
        fun startService() {
            try {
                val context = AppContextHolder.appContext
                val intent = Intent(context, VideoTranscodeService::class.java)
                // Start failures are caught and printed, not passed to the caller.
                context.startForegroundService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
