// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): one file listed in a
// torrent's metadata.
package org.proninyaroslav.libretorrent.core.model.data.metainfo;

public class BencodeFileItem {
    /** Path inside the torrent, parts joined with '/'. */
    public final String path;
    public final int index;
    public final long size;

    public BencodeFileItem(String path, int index, long size) {
        this.path = path;
        this.index = index;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "BencodeFileItem{path='" + path + "', index=" + index + ", size=" + size + "}";
    }
}
