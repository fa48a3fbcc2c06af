package com.jallarix.kankan.bt.addtorrent

/**
 * The current decode step, and for Status.ERROR the reason.
 */
class DecodeState @JvmOverloads constructor(
    val status: Status,
    val error: Throwable? = null
)
