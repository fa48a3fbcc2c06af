// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): receives progress of a session.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
