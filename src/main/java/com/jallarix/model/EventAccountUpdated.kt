package com.jallarix.model

/**
 * Posted when the signed-in account's details (profile, points, Pro state) were refreshed; the
 * account itself stayed the same.
 */
class EventAccountUpdated
