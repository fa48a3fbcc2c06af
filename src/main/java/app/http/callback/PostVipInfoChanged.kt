/*
 * Wraps the given time in an EventTtpyVipInfoChanged event and posts it through EventBusHelper.
 */
package app.http.callback

import com.jallarix.kankan.model.EventTtpyVipInfoChanged
import app.utils2.EventBusHelper

object PostVipInfoChanged : (Long) -> Unit {
    public override fun invoke(time: Long) {
        EventBusHelper.postEvent(EventTtpyVipInfoChanged(time))
    }
}
