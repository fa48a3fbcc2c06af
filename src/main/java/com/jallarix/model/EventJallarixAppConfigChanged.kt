package com.jallarix.model

/**
 * Posted after the stored app config was saved or cleared; receivers read it again from the store.
 */
class EventJallarixAppConfigChanged
