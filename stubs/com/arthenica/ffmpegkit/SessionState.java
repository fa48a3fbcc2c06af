// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): the states a session goes through.
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED,
    RUNNING,
    FAILED,
    COMPLETED
}
