// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): progress of a running session.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;
    /** Processed media time in ms. */
    private final int time;
    private final long size;

    public Statistics(long sessionId, int time, long size) {
        this.sessionId = sessionId;
        this.time = time;
        this.size = size;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Statistics{sessionId=" + sessionId + ", time=" + time + ", size=" + size + "}";
    }
}
