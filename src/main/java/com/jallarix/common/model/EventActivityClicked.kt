package com.jallarix.common.model

/**
 * Posted when the player screen was tapped outside a text selection, so open selections close.
 */
class EventActivityClicked
