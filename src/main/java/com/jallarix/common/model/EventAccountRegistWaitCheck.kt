/*
 * Holds an email and password pair together, with no behavior.
 */
package com.jallarix.common.model

class EventAccountRegistWaitCheck(val email: String, val password: String)
