/*
 * Keeps one process-wide Context in a volatile static field so helpers can reach it without being
 * passed one. setContext must run before any getContext call, which throws while the field is
 * null.
 */
package app.util2;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContextHolder {
    @NotNull
    public static final ContextHolder instance = new ContextHolder();
    /** Java callers reach the holder as INSTANCE. */
    @NotNull
    public static final ContextHolder INSTANCE = instance;
    @Nullable
    public static volatile Context context;

    @NotNull
    public final Context getContext() {
        Context current = context;
        Intrinsics.checkNotNull(current);
        return current;
    }

    public final void setContext(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ContextHolder.context = context;
    }
}
