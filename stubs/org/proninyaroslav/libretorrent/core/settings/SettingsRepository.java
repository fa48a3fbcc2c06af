// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): the engine settings
// the code reads and writes.
package org.proninyaroslav.libretorrent.core.settings;

public interface SettingsRepository {
    /** Default trackers added to new torrents, one URL a line. */
    String defaultTrackersList();

    void defaultTrackersList(String val);
}
