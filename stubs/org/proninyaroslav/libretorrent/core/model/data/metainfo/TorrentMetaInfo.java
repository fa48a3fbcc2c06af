// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): the metadata of a
// .torrent file, read from its bencoded data: name, files and sizes, piece layout, and the info-hash
// (SHA-1 of the bencoded "info" dictionary, in hex).
package org.proninyaroslav.libretorrent.core.model.data.metainfo;

import org.proninyaroslav.libretorrent.core.exception.DecodeException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TorrentMetaInfo {
    public String torrentName = "";
    public String sha1Hash = "";
    public String comment = "";
    public String createdBy = "";
    public long torrentSize = 0;
    public long creationDate = 0;
    public int fileCount = 0;
    public int pieceLength = 0;
    public int numPieces = 0;
    public ArrayList<BencodeFileItem> fileList = new ArrayList<>();

    /** Metadata known only by name and hash, as for a magnet link before its metadata arrives. */
    public TorrentMetaInfo(String torrentName, String sha1Hash) {
        this.torrentName = torrentName;
        this.sha1Hash = sha1Hash;
    }

    @SuppressWarnings("unchecked")
    public TorrentMetaInfo(byte[] data) throws DecodeException {
        Bencode bencode = new Bencode(data);
        Object root = bencode.parseRoot();
        if (!(root instanceof Map)) {
            throw new DecodeException("torrent data is not a dictionary");
        }
        Map<String, Object> dict = (Map<String, Object>) root;
        Object infoValue = dict.get("info");
        if (!(infoValue instanceof Map) || bencode.infoStart < 0) {
            throw new DecodeException("torrent has no info dictionary");
        }
        Map<String, Object> info = (Map<String, Object>) infoValue;
        sha1Hash = sha1Hex(data, bencode.infoStart, bencode.infoEnd - bencode.infoStart);
        String name = Bencode.text(info.get("name.utf-8"));
        torrentName = name != null ? name : nonNull(Bencode.text(info.get("name")));
        comment = nonNull(Bencode.text(dict.get("comment")));
        createdBy = nonNull(Bencode.text(dict.get("created by")));
        creationDate = Bencode.number(dict.get("creation date")) * 1000;
        pieceLength = (int) Bencode.number(info.get("piece length"));
        Object pieces = info.get("pieces");
        // A pieces string whose length is not a multiple of 20 is rounded down here, as 45 bytes
        // give 2 pieces; libtorrent, whose parser LibreTorrent uses, rejects such a torrent as
        // having invalid piece hashes instead.
        numPieces = pieces instanceof byte[] ? ((byte[]) pieces).length / 20 : 0;

        Object files = info.get("files");
        if (files instanceof List) {
            int index = 0;
            for (Object entry : (List<Object>) files) {
                if (!(entry instanceof Map)) {
                    throw new DecodeException("bad file entry " + index);
                }
                Map<String, Object> file = (Map<String, Object>) entry;
                Object pathValue = file.containsKey("path.utf-8") ? file.get("path.utf-8") : file.get("path");
                StringBuilder path = new StringBuilder(torrentName);
                if (pathValue instanceof List) {
                    for (Object part : (List<Object>) pathValue) {
                        path.append('/').append(nonNull(Bencode.text(part)));
                    }
                }
                long size = Bencode.number(file.get("length"));
                fileList.add(new BencodeFileItem(path.toString(), index++, size));
                torrentSize += size;
            }
        } else if (info.get("length") instanceof Long) {
            long size = (Long) info.get("length");
            fileList.add(new BencodeFileItem(torrentName, 0, size));
            torrentSize = size;
        } else {
            throw new DecodeException("torrent info lists no files");
        }
        fileCount = fileList.size();
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    private static String sha1Hex(byte[] data, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data, offset, length);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "TorrentMetaInfo{torrentName='" + torrentName + "', sha1Hash='" + sha1Hash + "', torrentSize="
                + torrentSize + ", fileCount=" + fileCount + "}";
    }
}
