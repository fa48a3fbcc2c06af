package com.jallarix.model

/**
 * Posted when the signed-in account changes (sign-in, sign-out, switch); the type alone is the
 * message, receivers read the new state from AccountManager.
 */
class EventAccountChanged
