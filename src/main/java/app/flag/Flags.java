/*
 * Holds one process-wide boolean switch in a public static field, which the singleton's accessor
 * pair reads and writes.
 */
package app.flag;

import org.jetbrains.annotations.NotNull;

public final class Flags {
    @NotNull
    public static final Flags INSTANCE = new Flags();
    public static boolean enabled;

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
