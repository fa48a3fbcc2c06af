package com.solratra.common.ui.activity.base

/**
 * Base type of the app-wide EventBus messages that base screens subscribe to; subclasses carry
 * the data. Screens override their onEvent hook to react.
 */
open class BaseEvent

/**
 * The same message type under the name the MVP base activity subscribes with.
 */
typealias EventMessage = BaseEvent
