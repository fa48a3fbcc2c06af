// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): what is needed to add
// a torrent to the engine.
package org.proninyaroslav.libretorrent.core.model;

import android.net.Uri;

import org.proninyaroslav.libretorrent.core.model.data.Priority;

import java.util.List;

public class AddTorrentParams {
    /** Path or URI of the .torrent file, or the magnet link. */
    public String source;
    public boolean fromMagnet;
    public String sha1hash;
    public String name;
    public Priority[] filePriorities;
    public Uri downloadPath;
    public boolean sequentialDownload;
    public boolean addPaused;
    public List<String> tags;
    public boolean firstLastPiecePriority;

    public AddTorrentParams(String source, boolean fromMagnet, String sha1hash, String name,
                            Priority[] filePriorities, Uri downloadPath, boolean sequentialDownload,
                            boolean addPaused, List<String> tags, boolean firstLastPiecePriority) {
        this.source = source;
        this.fromMagnet = fromMagnet;
        this.sha1hash = sha1hash;
        this.name = name;
        this.filePriorities = filePriorities;
        this.downloadPath = downloadPath;
        this.sequentialDownload = sequentialDownload;
        this.addPaused = addPaused;
        this.tags = tags;
        this.firstLastPiecePriority = firstLastPiecePriority;
    }
}
