// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): the part of probing that the JDK can
// do here. It reads RIFF/WAVE headers, the MPEG-4 container's boxes (duration, each track's kind and
// codec), Matroska's tracks (MatroskaReader) and recognises text subtitle files (SubRip, WebVTT,
// ASS/SSA); anything else is not read and yields null. Nothing is decoded.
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

    /** An MPEG-4 file's duration and its tracks (kind "video"/"audio", codec name), from its boxes. */
    static final class Mp4Info {
        double durationSeconds;
        final List<String[]> tracks = new ArrayList<>();
    }

    private MediaProbe() {
    }

    /** Reads the moov box of an MPEG-4 (ISO base media) file, or returns null for any other file. */
    static Mp4Info readMp4(File file) {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            boolean first = true;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, StandardCharsets.US_ASCII);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (first && !"ftyp".equals(name)) {
                    return null;
                }
                first = false;
                if (size < header) {
                    return null;
                }
                if ("moov".equals(name)) {
                    // A moov box over 64 MiB makes the probe fail here, while ffprobe reads such
                    // files.
                    if (size - header > 64L * 1024 * 1024) {
                        return null;
                    }
                    byte[] moov = new byte[(int) (size - header)];
                    in.readFully(moov);
                    return parseMoov(java.nio.ByteBuffer.wrap(moov));
                }
                pos += size;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    private static Mp4Info parseMoov(java.nio.ByteBuffer moov) {
        Mp4Info info = new Mp4Info();
        java.nio.ByteBuffer mvhd = child(moov, "mvhd");
        if (mvhd == null) {
            return null;
        }
        long timescale;
        long duration;
        if (mvhd.get(0) == 1) {
            timescale = mvhd.getInt(20) & 0xFFFFFFFFL;
            duration = mvhd.getLong(24);
        } else {
            timescale = mvhd.getInt(12) & 0xFFFFFFFFL;
            duration = mvhd.getInt(16) & 0xFFFFFFFFL;
        }
        info.durationSeconds = timescale > 0 ? (double) duration / timescale : 0;
        for (java.nio.ByteBuffer trak : children(moov, "trak")) {
            java.nio.ByteBuffer mdia = child(trak, "mdia");
            java.nio.ByteBuffer hdlr = mdia == null ? null : child(mdia, "hdlr");
            if (hdlr == null || hdlr.limit() < 12) {
                continue;
            }
            String handler = fourcc(hdlr, 8);
            // Tracks with any other handler, such as text or subtitle tracks, are dropped, while
            // ffprobe lists them as streams too.
            String kind = "vide".equals(handler) ? "video" : "soun".equals(handler) ? "audio" : null;
            if (kind == null) {
                continue;
            }
            java.nio.ByteBuffer minf = child(mdia, "minf");
            java.nio.ByteBuffer stbl = minf == null ? null : child(minf, "stbl");
            java.nio.ByteBuffer stsd = stbl == null ? null : child(stbl, "stsd");
            String format = stsd != null && stsd.limit() >= 16 ? fourcc(stsd, 12) : "";
            info.tracks.add(new String[]{kind, codecName(format)});
        }
        return info;
    }

    /** ffmpeg's codec name for an MPEG-4 sample entry's format. */
    private static String codecName(String format) {
        switch (format) {
            case "avc1":
            case "avc3":
                return "h264";
            case "hvc1":
            case "hev1":
                return "hevc";
            case "mp4a":
                return "aac";
            case "ac-3":
                return "ac3";
            case "mp4v":
                return "mpeg4";
            default:
                return format.trim();
        }
    }

    private static String fourcc(java.nio.ByteBuffer b, int at) {
        byte[] t = new byte[4];
        for (int i = 0; i < 4; i++) {
            t[i] = b.get(at + i);
        }
        return new String(t, StandardCharsets.US_ASCII);
    }

    private static java.nio.ByteBuffer child(java.nio.ByteBuffer parent, String type) {
        List<java.nio.ByteBuffer> found = children(parent, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The payloads of the direct child boxes of the given type. */
    private static List<java.nio.ByteBuffer> children(java.nio.ByteBuffer parent, String type) {
        List<java.nio.ByteBuffer> out = new ArrayList<>();
        int pos = 0;
        while (pos + 8 <= parent.limit()) {
            long size = parent.getInt(pos) & 0xFFFFFFFFL;
            int header = 8;
            if (size == 1 && pos + 16 <= parent.limit()) {
                size = parent.getLong(pos + 8);
                header = 16;
            } else if (size == 0) {
                size = parent.limit() - pos;
            }
            if (size < header || pos + size > parent.limit()) {
                break;
            }
            if (type.equals(fourcc(parent, pos + 4))) {
                java.nio.ByteBuffer d = parent.duplicate();
                d.position(pos + header);
                d.limit((int) (pos + size));
                out.add(d.slice());
            }
            pos += (int) size;
        }
        return out;
    }

    static File localFile(String path) {
        if (path == null) {
            return null;
        }
        String p = path.startsWith("file://") ? path.substring("file://".length()) : path;
        File file = new File(p);
        // Only existing local files are probed; network URLs and ffmpeg-kit's saf: paths give null
        // here, where ffprobe would open them.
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
                    // A format tag for the extensible or a compressed WAVE format makes this
                    // return null, and then the whole probe fails, while ffprobe reads such files.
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
            Mp4Info mp4 = readMp4(file);
            if (mp4 != null) {
                for (String[] track : mp4.tracks) {
                    // Only index, type, codec and duration are set, so getWidth and getHeight give
                    // null for video streams, where ffprobe also reports width, height, sample
                    // rate and channels.
                    JSONObject stream = new JSONObject();
                    stream.put("index", streams.size());
                    stream.put("codec_type", track[0]);
                    stream.put("codec_name", track[1]);
                    // Each stream gets the movie's duration from mvhd, while ffprobe reports each
                    // track's own duration.
                    stream.put("duration", seconds(mp4.durationSeconds));
                    streams.add(new StreamInformation(stream));
                }
                return new MediaInformation(file.getAbsolutePath(), "mov,mp4,m4a,3gp,3g2,mj2", seconds(mp4.durationSeconds), streams);
            }
            MatroskaReader.Info mkv = MatroskaReader.read(file);
            if (mkv != null) {
                for (MatroskaReader.Track track : mkv.tracks) {
                    JSONObject stream = new JSONObject();
                    stream.put("index", streams.size());
                    stream.put("codec_type", track.kind());
                    stream.put("codec_name", track.codec());
                    JSONObject tags = new JSONObject();
                    if (!"und".equals(track.language)) {
                        tags.put("language", track.language);
                    }
                    stream.put("tags", tags);
                    streams.add(new StreamInformation(stream));
                }
                return new MediaInformation(file.getAbsolutePath(), "matroska,webm", seconds(mkv.durationSeconds), streams);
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
