package com.jallarix.common.model

/**
 * Posted when syncing the new-word list with the cloud failed.
 */
class EventNewWordCloudSyncFailed
