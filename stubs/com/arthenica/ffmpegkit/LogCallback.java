// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): receives each log line of a session.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
