package app.util2;

import o00O00O.OooO0OO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * register and unregister check OooOO0 first. OooOOOo runs only when it returns false, and OooOOo
 * only when it returns true.
 */
public final class EventBus {
    @NotNull
    public static final EventBus INSTANCE = new EventBus();

    public final void post(@Nullable Object event) {
        OooO0OO.OooO0OO().OooOO0o(event);
    }

    public final void register(@Nullable Object subscriber) {
        OooO0OO eventBus = OooO0OO.OooO0OO();
        if (!eventBus.OooOO0(subscriber)) {
            eventBus.OooOOOo(subscriber);
        }
    }

    public final void unregister(@Nullable Object subscriber) {
        OooO0OO eventBus = OooO0OO.OooO0OO();
        if (eventBus.OooOO0(subscriber)) {
            eventBus.OooOOo(subscriber);
        }
    }
}
