/*
 * Feeds ActivityStack from the activity lifecycle. onActivityCreated adds a weak reference to the
 * shared list. onActivityDestroyed removes that entry and any cleared ones. Both work under the
 * list's lock, then refresh the live count; a destroy also calls the stack-changed hook. Start and
 * stop callbacks keep a count of started activities: going from 0 to 1 marks the app as
 * foreground, and falling back to 0 marks it as background. Other callbacks only check their
 * arguments.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import app.utils2.MainThreadExecutor;


import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Passing null to removeCallbacksAndMessages clears every pending callback and message on this
     * handler. That happens whenever an activity is created or started.
     */
    public final Handler handler = MainThreadExecutor.INSTANCE.getHandler();

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.handler.removeCallbacksAndMessages(null);
        // The lock is the same list monitor that ActivityStack's queries take, so a query never
        // sees a half-finished add.
        synchronized(ActivityStack.getActivities()) {
            ActivityStack.getActivities().add(new WeakReference(activity));
        }

        ActivityStack.refreshCount(ActivityStack.instance);
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        synchronized(ActivityStack.getActivities()) {
            Iterator iterator = ActivityStack.getActivities().iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "createdActivitys.iterator()");
            while(true) {
                if (!iterator.hasNext()) {
                    Unit settings = Unit.INSTANCE;
                    break;
                }

                WeakReference reference = (WeakReference)iterator.next();
                Activity current = (Activity)reference.get();
                // Cleared references are pruned during the same scan. For example, with the list
                // [A, cleared, B], destroying B leaves [A].
                if (current == null) {
                    iterator.remove();
                } else if (current == activity) {
                    iterator.remove();
                }
            }
        }

        // Recount after the lock is released; countAlive takes the same lock itself.
        ActivityStack.refreshCount(ActivityStack.instance);
        ActivityStack.notifyStackChanged(ActivityStack.instance);
    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityPreCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(outState, "outState");
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.handler.removeCallbacksAndMessages(null);
        // The check comes before the increment, so only the first start flips to foreground. When
        // one activity opens another, Android starts the new one before stopping the old, so the
        // count goes 1, 2, 1 and never passes 0.
        if (ActivityStack.getStartedCount() == 0) {
            ActivityStack.setForeground(true);
            AppLogger.INSTANCE.info("程序回到前台");
        }
        ActivityStack.setStartedCount(ActivityStack.getStartedCount()+1);
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // The decrement comes first, so the stop that brings the count to 0 is the one that marks
        // background.
        ActivityStack.setStartedCount(ActivityStack.getStartedCount()-1);
        if (ActivityStack.getStartedCount() == 0) {
            AppLogger.INSTANCE.info("程序后台运行");
            ActivityStack.setForeground(false);
        }

    }
}
