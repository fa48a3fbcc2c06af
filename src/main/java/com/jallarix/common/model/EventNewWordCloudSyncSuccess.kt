package com.jallarix.common.model

/**
 * Posted when the new-word list was synced with the cloud.
 */
class EventNewWordCloudSyncSuccess
