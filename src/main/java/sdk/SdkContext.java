package sdk;

import report.ReportInfo;

/**
 * The payment SDK's session: the report that collects its events for the stats upload.
 */
public final class SdkContext {
    private static SdkContext instance;

    public final ReportInfo reportInfo;

    private SdkContext() {
        reportInfo = new ReportInfo(AccountCall.getInstance().getContext(), false);
    }

    public static synchronized SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }
}
