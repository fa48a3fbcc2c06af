// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): ffprobe for what the JDK can read
// (WAVE audio, MPEG-4 and Matroska containers, text subtitle files). Other inputs end as a FAILED session without
// media information.
package com.arthenica.ffmpegkit;

public class FFprobeKit {

    private FFprobeKit() {
    }

    /** Probes synchronously on the calling thread. */
    public static MediaInformationSession getMediaInformation(String path) {
        MediaInformationSession session = new MediaInformationSession(
                new String[]{"-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", "-i", path});
        session.start();
        MediaInformation information = MediaProbe.probe(path);
        if (information != null) {
            session.setMediaInformation(information);
            session.complete(ReturnCode.SUCCESS);
        } else {
            session.appendOutput(path + ": not a WAVE, MPEG-4, Matroska or text subtitle file, which is all this stand-in reads");
            session.fail("ffprobe stand-in: cannot read " + path);
        }
        return session;
    }
}
