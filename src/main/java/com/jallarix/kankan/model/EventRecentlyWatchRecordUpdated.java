/*
 * Immutable event holding one RecentlyWatchRecord reference, set once in the constructor;
 * receivers share that same object.
 */
package com.jallarix.kankan.model;

import org.jetbrains.annotations.NotNull;

public final class EventRecentlyWatchRecordUpdated {
    @NotNull
    private final RecentlyWatchRecord db;


    public EventRecentlyWatchRecordUpdated(@NotNull RecentlyWatchRecord db) {
        this.db = db;
    }

    /**
     * getter for: db
     */
    @NotNull
    public final RecentlyWatchRecord getDb() {
        return db;
    }
}
