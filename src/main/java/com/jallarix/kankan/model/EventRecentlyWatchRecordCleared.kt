/*
 * Has no fields, so receivers learn only that watch records were cleared.
 */
package com.jallarix.kankan.model

class EventRecentlyWatchRecordCleared {
}
