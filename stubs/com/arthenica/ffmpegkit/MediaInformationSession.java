// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): one ffprobe run and what it found.
package com.arthenica.ffmpegkit;

public class MediaInformationSession extends AbstractSession {
    private volatile MediaInformation mediaInformation;

    MediaInformationSession(String[] arguments) {
        super(arguments);
    }

    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }

    void setMediaInformation(MediaInformation mediaInformation) {
        this.mediaInformation = mediaInformation;
    }
}
