// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): the part of its Matroska (mkv/webm)
// demuxer that the JDK can do. It reads the EBML element tree: the duration, each track's kind, codec
// (named as ffprobe names it) and language, and the blocks of text subtitle tracks (SubRip, ASS/SSA,
// WebVTT) with their times. Video and audio blocks are skipped, nothing is decoded.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MatroskaReader {

    /** One subtitle block: its time span in milliseconds and its payload as text. */
    static final class Cue {
        final long startMs;
        final long endMs;
        final String data;

        Cue(long startMs, long endMs, String data) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.data = data;
        }
    }

    static final class Track {
        long number;
        long type;
        String codecId = "";
        String language = "eng";
        String codecPrivate = "";
        final List<Cue> cues = new ArrayList<>();

        String kind() {
            return type == 1 ? "video" : type == 2 ? "audio" : type == 0x11 ? "subtitle" : "data";
        }

        /** The codec name ffprobe gives for this track's CodecID. */
        String codec() {
            String c = CODECS.get(codecId);
            if (c == null && codecId.startsWith("A_AAC")) {
                c = "aac";
            }
            // CodecIDs missing from the table, such as A_PCM/INT/LIT or V_MPEG2, come back here as
            // the lowercased CodecID, where ffprobe names the codec (pcm_s16le, mpeg2video).
            return c != null ? c : codecId.toLowerCase(java.util.Locale.ROOT);
        }

        boolean isText() {
            String c = codec();
            return "subrip".equals(c) || "ass".equals(c) || "webvtt".equals(c);
        }
    }

    static final class Info {
        double durationSeconds;
        final List<Track> tracks = new ArrayList<>();
    }

    private static final Map<String, String> CODECS = new HashMap<>();

    static {
        String[] pairs = {
                "V_MPEG4/ISO/AVC", "h264", "V_MPEGH/ISO/HEVC", "hevc", "V_MPEG4/ISO/ASP", "mpeg4", "V_VP8", "vp8",
                "V_VP9", "vp9", "V_AV1", "av1", "A_AC3", "ac3", "A_EAC3", "eac3", "A_OPUS", "opus", "A_VORBIS", "vorbis",
                "A_MPEG/L3", "mp3", "A_FLAC", "flac", "A_DTS", "dts", "S_TEXT/UTF8", "subrip", "S_TEXT/ASS", "ass",
                "S_TEXT/SSA", "ass", "S_ASS", "ass", "S_SSA", "ass", "S_TEXT/WEBVTT", "webvtt",
                "S_VOBSUB", "dvd_subtitle", "S_HDMV/PGS", "hdmv_pgs_subtitle"};
        for (int i = 0; i < pairs.length; i += 2) {
            CODECS.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final long EBML = 0x1A45DFA3L, SEGMENT = 0x18538067L, INFO = 0x1549A966L, TIMECODE_SCALE = 0x2AD7B1L,
            DURATION = 0x4489L, TRACKS = 0x1654AE6BL, TRACK_ENTRY = 0xAEL, TRACK_NUMBER = 0xD7L, TRACK_TYPE = 0x83L,
            CODEC_ID = 0x86L, LANGUAGE = 0x22B59CL, CODEC_PRIVATE = 0x63A2L, CLUSTER = 0x1F43B675L, TIMECODE = 0xE7L,
            SIMPLE_BLOCK = 0xA3L, BLOCK_GROUP = 0xA0L, BLOCK = 0xA1L, BLOCK_DURATION = 0x9BL;

    private final RandomAccessFile in;
    private final Info info = new Info();
    private long timecodeScale = 1_000_000L;
    private long clusterTime;

    private MatroskaReader(RandomAccessFile in) {
        this.in = in;
    }

    /** Reads a Matroska file, or returns null for any other file. */
    static Info read(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < 4 || (in.readInt() & 0xFFFFFFFFL) != EBML) {
                return null;
            }
            in.seek(0);
            MatroskaReader reader = new MatroskaReader(in);
            reader.walk(0, in.length(), null);
            return reader.info;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Walks the elements in [from, to); [track] is the TrackEntry being read, if any. */
    private void walk(long from, long to, Track track) throws IOException {
        long pos = from;
        while (pos < to) {
            in.seek(pos);
            long id = readVint(true);
            long size = readVint(false);
            long start = in.getFilePointer();
            long end = size < 0 ? to : Math.min(to, start + size);
            if (id == SEGMENT || id == INFO || id == TRACKS || id == CLUSTER) {
                walk(start, end, null);
            } else if (id == TRACK_ENTRY) {
                Track t = new Track();
                walk(start, end, t);
                info.tracks.add(t);
            } else if (id == BLOCK_GROUP) {
                readBlockGroup(start, end);
            } else if (id == SIMPLE_BLOCK) {
                readBlock(start, end, -1);
            } else if (id == TIMECODE_SCALE) {
                timecodeScale = readUInt(size);
            } else if (id == DURATION) {
                double d = size == 4 ? in.readFloat() : in.readDouble();
                info.durationSeconds = d * timecodeScale / 1e9;
            } else if (id == TIMECODE) {
                clusterTime = readUInt(size);
            } else if (track != null) {
                if (id == TRACK_NUMBER) {
                    track.number = readUInt(size);
                } else if (id == TRACK_TYPE) {
                    track.type = readUInt(size);
                } else if (id == CODEC_ID) {
                    track.codecId = readString(size).trim();
                } else if (id == LANGUAGE) {
                    track.language = readString(size).trim();
                } else if (id == CODEC_PRIVATE) {
                    track.codecPrivate = readString(size);
                }
            }
            pos = end;
        }
    }

    private void readBlockGroup(long from, long to) throws IOException {
        long blockStart = -1;
        long blockEnd = -1;
        long duration = -1;
        long pos = from;
        while (pos < to) {
            in.seek(pos);
            long id = readVint(true);
            long size = readVint(false);
            long start = in.getFilePointer();
            if (id == BLOCK) {
                blockStart = start;
                blockEnd = start + size;
            } else if (id == BLOCK_DURATION) {
                duration = readUInt(size);
            }
            pos = start + size;
        }
        if (blockStart >= 0) {
            readBlock(blockStart, blockEnd, duration);
        }
    }

    /** Keeps the block's payload when it belongs to a text subtitle track (no lacing there). */
    private void readBlock(long from, long to, long duration) throws IOException {
        in.seek(from);
        long number = readVint(false);
        Track track = null;
        for (Track t : info.tracks) {
            if (t.number == number && t.isText()) {
                track = t;
            }
        }
        if (track == null) {
            return;
        }
        short relative = in.readShort();
        in.readUnsignedByte();
        byte[] data = new byte[(int) (to - in.getFilePointer())];
        in.readFully(data);
        long start = (clusterTime + relative) * timecodeScale / 1_000_000L;
        long end = duration < 0 ? start : (clusterTime + relative + duration) * timecodeScale / 1_000_000L;
        track.cues.add(new Cue(start, end, new String(data, StandardCharsets.UTF_8)));
    }

    /** An EBML variable-length integer: an element id keeps its length marker, a size does not (-1: unknown). */
    private long readVint(boolean keepMarker) throws IOException {
        int first = in.readUnsignedByte();
        int length = 1;
        int mask = 0x80;
        while (length <= 8 && (first & mask) == 0) {
            mask >>= 1;
            length++;
        }
        if (length > 8) {
            throw new IOException("bad EBML integer");
        }
        long value = keepMarker ? first : first & (mask - 1);
        boolean allOnes = value == mask - 1;
        for (int i = 1; i < length; i++) {
            int b = in.readUnsignedByte();
            allOnes &= b == 0xFF;
            value = (value << 8) | b;
        }
        return !keepMarker && allOnes ? -1 : value;
    }

    private long readUInt(long size) throws IOException {
        long v = 0;
        for (long i = 0; i < size; i++) {
            v = (v << 8) | in.readUnsignedByte();
        }
        return v;
    }

    private String readString(long size) throws IOException {
        byte[] b = new byte[(int) size];
        in.readFully(b);
        int n = b.length;
        while (n > 0 && b[n - 1] == 0) {
            n--;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }
}
