package biz;

import android.content.Context;

import report.ReportInfo;

/**
 * Per-payment reporting: the report collecting this payment's events. When disabled, the report
 * does not advance the SDK's run counter.
 */
public final class SessionConfig {
    public final ReportInfo reportInfo;
    public final boolean disabled;

    public SessionConfig(Context context, boolean disabled) {
        this.disabled = disabled;
        this.reportInfo = new ReportInfo(context, disabled);
    }
}
