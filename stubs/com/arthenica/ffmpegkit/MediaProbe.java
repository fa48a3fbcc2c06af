// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): the part of probing that the JDK can
// do here. It reads RIFF/WAVE headers and recognises text subtitle files (SubRip, WebVTT, ASS/SSA);
// anything else (video, compressed audio) is not decoded and yields null.
package com.arthenica.ffmpegkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MediaProbe {

    /** Format of a RIFF/WAVE file, read from its "fmt " and "data" chunks. */
    static final class WavInfo {
        int audioFormat;
        int channels;
        int sampleRate;
        int byteRate;
        int bitsPerSample;
        long dataSize;

        double durationSeconds() {
            return byteRate > 0 ? (double) dataSize / byteRate : 0;
        }

        String codecName() {
            if (audioFormat == 3) {
                return bitsPerSample == 64 ? "pcm_f64le" : "pcm_f32le";
            }
            switch (bitsPerSample) {
                case 8:
                    return "pcm_u8";
                case 24:
                    return "pcm_s24le";
                case 32:
                    return "pcm_s32le";
                default:
                    return "pcm_s16le";
            }
        }
    }

    private MediaProbe() {
    }

    static File localFile(String path) {
        if (path == null) {
            return null;
        }
        String p = path.startsWith("file://") ? path.substring("file://".length()) : path;
        File file = new File(p);
        return file.isFile() ? file : null;
    }

    /** Reads the WAVE header, or returns null when the file is not a PCM/float WAVE file. */
    static WavInfo readWav(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                return null;
            }
            readIntLE(in);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, StandardCharsets.US_ASCII))) {
                return null;
            }
            WavInfo info = null;
            while (true) {
                in.readFully(id);
                String chunk = new String(id, StandardCharsets.US_ASCII);
                long size = readIntLE(in) & 0xFFFFFFFFL;
                if ("fmt ".equals(chunk)) {
                    info = new WavInfo();
                    info.audioFormat = readShortLE(in);
                    info.channels = readShortLE(in);
                    info.sampleRate = readIntLE(in);
                    info.byteRate = readIntLE(in);
                    readShortLE(in);
                    info.bitsPerSample = readShortLE(in);
                    skipFully(in, size - 16 + (size & 1));
                } else if ("data".equals(chunk)) {
                    if (info == null || (info.audioFormat != 1 && info.audioFormat != 3)) {
                        return null;
                    }
                    info.dataSize = Math.min(size, file.length());
                    return info;
                } else {
                    skipFully(in, size + (size & 1));
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** "subrip", "webvtt" or "ass" for a text subtitle file, else null. */
    static String subtitleCodec(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String head;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            head = n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return null;
        }
        if (head.startsWith("\uFEFF")) {
            head = head.substring(1);
        }
        String trimmed = head.trim();
        if (trimmed.startsWith("WEBVTT")) {
            return "webvtt";
        }
        if (trimmed.startsWith("[Script Info]") || name.endsWith(".ass") || name.endsWith(".ssa")) {
            return trimmed.contains("Dialogue:") || trimmed.startsWith("[Script Info]") ? "ass" : null;
        }
        if (head.contains("-->") && (name.endsWith(".srt") || head.matches("(?s).*\\d\\d:\\d\\d:\\d\\d,\\d{3}\\s*-->.*"))) {
            return "subrip";
        }
        if (name.endsWith(".vtt") && head.contains("-->")) {
            return "webvtt";
        }
        return null;
    }

    /** What ffprobe would report for a file this stand-in can read, or null. */
    static MediaInformation probe(String path) {
        File file = localFile(path);
        if (file == null) {
            return null;
        }
        try {
            List<StreamInformation> streams = new ArrayList<>();
            WavInfo wav = readWav(file);
            if (wav != null) {
                JSONObject stream = new JSONObject();
                stream.put("index", 0);
                stream.put("codec_type", "audio");
                stream.put("codec_name", wav.codecName());
                stream.put("sample_rate", String.valueOf(wav.sampleRate));
                stream.put("channels", wav.channels);
                stream.put("bits_per_sample", wav.bitsPerSample);
                stream.put("duration", seconds(wav.durationSeconds()));
                streams.add(new StreamInformation(stream));
                return new MediaInformation(file.getAbsolutePath(), "wav", seconds(wav.durationSeconds()), streams);
            }
            String codec = subtitleCodec(file);
            if (codec != null) {
                JSONObject stream = new JSONObject();
                stream.put("index", 0);
                stream.put("codec_type", "subtitle");
                stream.put("codec_name", codec);
                stream.put("tags", new JSONObject());
                streams.add(new StreamInformation(stream));
                String format = "subrip".equals(codec) ? "srt" : "webvtt".equals(codec) ? "webvtt" : "ass";
                return new MediaInformation(file.getAbsolutePath(), format, null, streams);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    static String seconds(double value) {
        return String.format(Locale.ROOT, "%.6f", value);
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte();
        int b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShortLE(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        return b0 | (b1 << 8);
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                in.readUnsignedByte();
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
