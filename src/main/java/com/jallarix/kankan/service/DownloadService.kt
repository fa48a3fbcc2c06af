/*
 * Keeps a foreground notification up while download tasks with status 0 exist, and stops the
 * service once none remain. Each onCreate and onStartCommand calls updateNotification, which
 * either refreshes the notification with the task count or calls stopSelf. A ResourceStore is
 * created and started alongside and is stopped in onDestroy. Other code starts and stops the
 * service through the companion's static helpers.
 */
package com.jallarix.kankan.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import app.database.DownloadInfoStore
import media.ResourceStore
import app.media2.NotificationHelper
import app.utils2.AppContextHolder

class DownloadService: Service() {

    /**
     * Stays false until the first startForeground call, so the first update after creation always
     * posts the notification, even with no tasks, as a service started by startForegroundService
     * must; only later updates can stop the service.
     */
    private var foregroundStarted: Boolean = false
    private var downloadManager: ResourceStore? = null

    private fun updateNotification() {
        val tasks = DownloadInfoStore.findByStatus(0)
        if (foregroundStarted && (tasks == null || tasks.isEmpty())) {
            stopSelf()
        } else {
            val intent = Intent(this, DownloadManagerActivity::class.java)
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            // Shows the number of matching tasks, for example 3 tasks give "3个任务下载中".
            val content: String = "${tasks.size}个任务下载中"
            val notification: Notification =
                NotificationHelper.buildNotificationBuilder("ChannalDownloadService", content, content, "", pendingIntent, false, System.currentTimeMillis(), 2, 1)
                    .setOngoing(true)
                    .setSilent(true)
                    .build()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Uses id 4, the same id onDestroy cancels.
                startForeground(4, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(4, notification)
            }
            foregroundStarted = true
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        updateNotification()
        if(downloadManager == null) {
            downloadManager = ResourceStore(this, 1).also {
                it.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationHelper.cancelNotification(4)
        downloadManager?.stop()
        downloadManager = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    companion object DownloadServiceController {
        fun startService() {
            try {
                val context = AppContextHolder.appContext
                val intent = Intent(context, DownloadService::class.java)
                // Exceptions from starting are caught and printed, so callers never see a failure.
                context.startForegroundService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun stopService2() {
            val context = AppContextHolder.appContext
            val intent = Intent(context, DownloadService::class.java)
            context.stopService(intent)
        }
    }
}
