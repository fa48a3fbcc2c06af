/*
 * Turns player commands carried by broadcasts into event-bus events for start/stop, previous frame
 * and next frame. createIntent builds an explicit broadcast with the expected action, a command
 * code and the current time. onReceive drops any broadcast whose timestamp is not newer than the
 * last one it handled.
 */
package com.jallarix.kankan.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.utils2.AppContextHolder
import app.utils2.EventBusHelper
import com.jallarix.kankan.model.EventPlayerNextFrame
import com.jallarix.kankan.model.EventPlayerPreFrame
import com.jallarix.kankan.model.EventStartOrStopPlayer
import com.jallarix.kankan.model.PlayServiceCommand

class MyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.zalberix.MyReceiver") {
            val command = intent.getIntExtra("PlayServiceCommand", 0)
            val time = intent.getLongExtra("PlayServiceCommandTime", 0L)
            // lastCommandTime is shared by every receiver instance. A repeated or older intent
            // with an equal or smaller time is ignored. Any newer time, even one carrying an
            // unknown command code or the default 0, updates it.
            if (time > lastCommandTime) {
                lastCommandTime = time
                when (command) {
                    // start or stop
                    1 -> {
                        EventBusHelper.postEvent(EventStartOrStopPlayer())
                    }

                    // previous frame
                    2 -> {
                        EventBusHelper.postEvent(EventPlayerPreFrame())
                    }

                    // next frame
                    3 -> {
                        EventBusHelper.postEvent(EventPlayerNextFrame())
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var lastCommandTime = 0L

        /**
         * The timestamp is taken when the intent is built, not when it is sent.
         */
        fun createIntent(@PlayServiceCommand command: Int): Intent {
            return Intent(AppContextHolder.instance.getAppContext(), MyReceiver::class.java).apply {
                action = "com.zalberix.MyReceiver"
                putExtra("PlayServiceCommand", command)
                putExtra("PlayServiceCommandTime", System.currentTimeMillis())
            }
        }
    }

}
