/*
 * Wraps the default EventBus. register and unregister check the registration state first, so
 * repeated or unmatched calls are skipped.
 */
package app.utils2

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun postEvent(event: Any?) {
        EventBus.getDefault().post(event)
    }

    fun register(subscriber: Any?) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any?) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
