// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): totals of the session.
package org.proninyaroslav.libretorrent.core.model.data;

/**
 * Five session totals fixed at construction as final longs; toString prints each by name.
 */
public class SessionStats {
    public final long dhtNodes;
    public final long totalDownload;
    public final long totalUpload;
    public final long downloadSpeed;
    public final long uploadSpeed;

    public SessionStats(long dhtNodes, long totalDownload, long totalUpload, long downloadSpeed, long uploadSpeed) {
        this.dhtNodes = dhtNodes;
        this.totalDownload = totalDownload;
        this.totalUpload = totalUpload;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    @Override
    public String toString() {
        return "SessionStats{dhtNodes=" + dhtNodes + ", totalDownload=" + totalDownload + ", totalUpload=" + totalUpload
                + ", downloadSpeed=" + downloadSpeed + ", uploadSpeed=" + uploadSpeed + "}";
    }
}
