package app.util2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * register and unregister check isRegistered first. register runs only when it returns false, and
 * unregister only when it returns true.
 */
public final class EventBus {
    @NotNull
    public static final EventBus INSTANCE = new EventBus();

    public final void post(@Nullable Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public final void register(@Nullable Object subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public final void unregister(@Nullable Object subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }
}
