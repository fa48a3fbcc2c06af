/*
 * Reports the current process's name and whether it is the main process, each delegated to
 * ProcessUtils with the held application context.
 */
package sdk.env;

import app.utils2.AppContextHolder;
import app.utils2.ProcessUtils;

/**
 * The process the payment SDK runs in.
 */
public final class SdkEnv {
    private SdkEnv() {
    }

    public static String getProcessName() {
        return ProcessUtils.INSTANCE.getProcessName(AppContextHolder.INSTANCE.getAppContext());
    }

    public static boolean isMainProcess() {
        return ProcessUtils.INSTANCE.isMainProcess(AppContextHolder.INSTANCE.getAppContext());
    }
}
