// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): one torrent held by
// the engine. With no peers to talk to, nothing is ever received.
package org.proninyaroslav.libretorrent.core.model;

import org.proninyaroslav.libretorrent.core.model.data.TorrentStateCode;

public class TorrentDownload {
    private final String id;
    private final String name;
    private final long totalWanted;
    private volatile TorrentStateCode state;

    TorrentDownload(String id, String name, long totalWanted, TorrentStateCode state) {
        this.id = id;
        this.name = name;
        this.totalWanted = totalWanted;
        this.state = state;
    }

    public String getTorrentId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTotalWanted() {
        return totalWanted;
    }

    public long getReceivedBytes() {
        return 0;
    }

    public long getDownloadSpeed() {
        return 0;
    }

    public int getPeers() {
        return 0;
    }

    public TorrentStateCode getStateCode() {
        return state;
    }

    void setStateCode(TorrentStateCode state) {
        this.state = state;
    }

    public boolean isPaused() {
        return state == TorrentStateCode.PAUSED;
    }

    public boolean isFinished() {
        return state == TorrentStateCode.FINISHED || state == TorrentStateCode.SEEDING;
    }
}
