// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): one ffmpeg run.
package com.arthenica.ffmpegkit;

public class FFmpegSession extends AbstractSession {
    final FFmpegSessionCompleteCallback completeCallback;
    final LogCallback logCallback;
    final StatisticsCallback statisticsCallback;
    volatile boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        super(arguments);
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void log(String message) {
        appendOutput(message);
        if (logCallback != null) {
            logCallback.apply(new Log(sessionId, message));
        }
    }
}
