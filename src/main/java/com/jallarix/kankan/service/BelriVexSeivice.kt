/*
 * Runs a server built from BelriVexServer.CONFIG.config for as long as this service lives. It
 * starts the server on a background thread in onCreate and stops it on another background thread
 * in onDestroy. In-process clients bind through LocalBinder to get the service instance.
 */
package com.jallarix.kankan.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import org.jetbrains.anko.doAsync
import app.utils2.AppLogger
import app.belrivex.BelriVexServer
import app.belrivex.NanoBelriVexServer

class BelriVexSeivice : Service() {

    /**
     * Volatile because it is assigned on the main thread but started, stopped and cleared from
     * doAsync background threads.
     */
    @Volatile
    private var proxyServer: BelriVexServer? = null

    inner class LocalBinder : Binder() {
        fun getService(): BelriVexSeivice {
            return this@BelriVexSeivice
        }
    }

    private val binder: LocalBinder = LocalBinder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.debug("BelriVexSeivice onCreate()")
        proxyServer = NanoBelriVexServer(BelriVexServer.CONFIG.config)
        doAsync {
            try {
                // Start failures are caught and printed, so the field keeps the unstarted server
                // and onDestroy still calls stop on it.
                proxyServer?.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug("BelriVexSeivice onDestroy()")
        BelriVexServer.CONFIG.release()
        doAsync {
            proxyServer?.stop()
            proxyServer = null
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.debug("BelriVexSeivice onStartCommand()")
        return super.onStartCommand(intent, flags, startId)
    }
}
