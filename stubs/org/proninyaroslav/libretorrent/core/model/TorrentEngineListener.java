// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): engine events; every
// method does nothing unless overridden.
package org.proninyaroslav.libretorrent.core.model;

import org.proninyaroslav.libretorrent.core.model.data.SessionStats;
import org.proninyaroslav.libretorrent.core.model.data.TorrentStateCode;

public abstract class TorrentEngineListener {
    public void onTorrentAdded(String id) {
    }

    public void onTorrentLoaded(String id) {
    }

    public void onTorrentStateChanged(String id, TorrentStateCode prevState, TorrentStateCode curState) {
    }

    public void onTorrentFinished(String id) {
    }

    public void onTorrentRemoved(String id) {
    }

    public void onTorrentPaused(String id) {
    }

    public void onTorrentResumed(String id) {
    }

    public void onSessionStarted() {
    }

    public void onSessionStopped() {
    }

    public void onTorrentError(String id, Exception e) {
    }

    public void onSessionError(String errorMsg) {
    }

    public void onSessionStats(SessionStats stats) {
    }

    public void onNatError(String errorMsg) {
    }

    public void onRestoreSessionError(String id) {
    }

    public void onMagnetLoaded(String hash, byte[] bencode) {
    }
}
