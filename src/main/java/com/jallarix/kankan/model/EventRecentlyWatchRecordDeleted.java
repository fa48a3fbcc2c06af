/*
 * Carries one primitive long dbId, so it can never be null; it is fixed at construction.
 */
package com.jallarix.kankan.model;

public final class EventRecentlyWatchRecordDeleted {
    private final long dbId;

    public EventRecentlyWatchRecordDeleted(long dbId) {
        this.dbId = dbId;
    }

    public final long getDbId() {
        return dbId;
    }
}
