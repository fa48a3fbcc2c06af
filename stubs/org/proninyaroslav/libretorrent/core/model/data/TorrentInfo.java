// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): a snapshot of one
// torrent of the engine.
package org.proninyaroslav.libretorrent.core.model.data;

/**
 * A torrent snapshot fixed at construction in public final fields; toString prints all but
 * downloadSpeed.
 */
public class TorrentInfo {
    public final String torrentId;
    public final String name;
    public final TorrentStateCode stateCode;
    public final long totalBytes;
    public final long receivedBytes;
    public final long downloadSpeed;
    public final int peers;

    public TorrentInfo(String torrentId, String name, TorrentStateCode stateCode, long totalBytes,
                       long receivedBytes, long downloadSpeed, int peers) {
        this.torrentId = torrentId;
        this.name = name;
        this.stateCode = stateCode;
        this.totalBytes = totalBytes;
        this.receivedBytes = receivedBytes;
        this.downloadSpeed = downloadSpeed;
        this.peers = peers;
    }

    @Override
    public String toString() {
        return "TorrentInfo{torrentId='" + torrentId + "', name='" + name + "', state=" + stateCode
                + ", totalBytes=" + totalBytes + ", receivedBytes=" + receivedBytes + ", peers=" + peers + "}";
    }
}
