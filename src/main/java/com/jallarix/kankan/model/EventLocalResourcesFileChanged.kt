/*
 * Has no fields, so receivers react to the event type alone.
 */
package com.jallarix.kankan.model

class EventLocalResourcesFileChanged {
}
