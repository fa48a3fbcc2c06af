/*
 * Wraps the RecentlyWatchRecord that changed, exposed through the property db.
 */
package com.jallarix.kankan.model

class EventRecentlyWatchRecordUpdated(val db: RecentlyWatchRecord) {
}
