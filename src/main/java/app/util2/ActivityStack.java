/*
 * Holds the process-wide list of weak references to created activities in creation order;
 * ActivityLifecycleListener adds and removes the entries. Queries take the list's monitor:
 * counting live entries, finding the newest activity that is not finishing (optionally the newest
 * BaseMvpActivity), and finishing them all. Because references are weak, a collected activity
 * leaves an entry that reads null until a destroy callback prunes it. register must run before
 * activities are created, or earlier ones are never tracked.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;

import com.solratra.common.ui.activity.base.BaseMvpActivity;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityStack {
    @NotNull
    public static final ActivityStack instance = new ActivityStack();
    /**
     * Every read and write of this list synchronizes on the list itself.
     */
    @NotNull
    public static final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    /**
     * Number of activities started and not yet stopped; the listener adjusts it on each start and
     * stop.
     */
    public static int startedCount = 0;

    /**
     * Snapshot of the live-entry count, rewritten by updateLastCount after each create and
     * destroy.
     */
    public static int lastCount = 0;
    @Nullable
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;

    static {
        new HashMap<>();
    }

    // Accessors used by ActivityLifecycleListener.
    public static final void refreshCount(ActivityStack stack) {
        stack.updateLastCount();
    }

    public static final void notifyStackChanged(ActivityStack stack) {
        stack.onStackChanged();
    }

    public final void onStackChanged() {
    }
    public final void updateLastCount() {
        int count = this.countAlive();
        int last = lastCount;
        lastCount = count;
    }

    @NotNull
    public static final ArrayList getActivities() {
        return activities;
    }

    public static final int getStartedCount() {
        return startedCount;
    }
    public static final void setStartedCount(int count){
        startedCount = count;
    }
    public static final void setForeground(boolean value) {
    }
    /**
     * Live activities are copied out under the lock, and finish is called after it is released.
     * That way the list is not being iterated while destroy callbacks remove entries from it.
     */
    public final void finishAll() {
        List<Activity> alives = new LinkedList<>();
        synchronized(activities) {
            for (WeakReference<Activity> item : activities) {
                Activity activity = item.get();
                if (activity != null) {
                    alives.add(activity);
                }
            }

            Unit settings = Unit.INSTANCE;
        }

        for (Activity activity : alives) {
            activity.finish();
        }

    }

    /**
     * Counts only references that still resolve; for example, [A, cleared, B] gives 2, and an
     * empty list gives 0.
     */
    public final int countAlive() {
        int count = 0;
        synchronized(activities) {
            if (!activities.isEmpty()) {
                for (WeakReference<Activity> ref : activities) {
                    if (ref.get() != null) {
                        ++count;
                    }
                }
            }

            Unit settings = Unit.INSTANCE;
        }
        return count;
    }

    /**
     * Walks from the newest entry down, skipping cleared references and finishing activities. For
     * [A, B] with B finishing it returns A; it returns null when nothing qualifies.
     */
    @Nullable
    public final Activity getTopActivity() {
        synchronized(activities) {
            int size = activities.size();
            if (size > 0) {
                int i = size - 1;
                if (i >= 0) {
                    while(true) {
                        Object item = activities.get(i);
                        Intrinsics.checkNotNullExpressionValue(item, "createdActivitys[i]");
                        Activity activity = (Activity)((WeakReference)item).get();
                        if (activity != null) {
                            if (!activity.isFinishing()) {
                                return activity;
                            }
                        }

                        --i;
                        if (i < 0) {
                            break;
                        }
                    }
                }
            }

            Unit settings = Unit.INSTANCE;
            return null;
        }
    }

    /**
     * Same backward walk, but newer activities that are not a BaseMvpActivity are skipped rather
     * than ending the search.
     */
    @Nullable
    public final BaseMvpActivity<?, ?> getTopMvpActivity() {
        synchronized(activities) {
            int size = activities.size();
            if (size > 0) {
                int i = size - 1;
                if (i >= 0) {
                    while(true) {
                        Object item = activities.get(i);
                        Intrinsics.checkNotNullExpressionValue(item, "createdActivitys[i]");
                        Activity activity = (Activity)((WeakReference)item).get();
                        if (activity != null) {
                            if (!activity.isFinishing() && activity instanceof BaseMvpActivity) {
                                return (BaseMvpActivity<?, ?>)activity;
                            }
                        }

                        --i;
                        if (i < 0) {
                            break;
                        }
                    }
                }
            }

            Unit settings = Unit.INSTANCE;
            return null;
        }
    }

    /**
     * The static field makes this run once per process: a second call, even with another
     * Application, registers nothing.
     */
    public final void register(@NotNull Application app) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityLifecycleListener();
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }

}
