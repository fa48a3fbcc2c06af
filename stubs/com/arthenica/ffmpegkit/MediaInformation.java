// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): what a probe found in one input.
package com.arthenica.ffmpegkit;

import java.util.List;

public class MediaInformation {
    private final String filename;
    private final String format;
    /** Seconds as text, as ffprobe prints it, e.g. "12.345000". */
    private final String duration;
    private final List<StreamInformation> streams;

    public MediaInformation(String filename, String format, String duration, List<StreamInformation> streams) {
        this.filename = filename;
        this.format = format;
        this.duration = duration;
        this.streams = streams;
    }

    public String getFilename() {
        return filename;
    }

    public String getFormat() {
        return format;
    }

    public String getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
