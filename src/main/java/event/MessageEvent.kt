package event

/**
 * A general EventBus message that BaseToolbarFragment subscribes to; subclasses handle it in onEvent.
 */
open class MessageEvent
