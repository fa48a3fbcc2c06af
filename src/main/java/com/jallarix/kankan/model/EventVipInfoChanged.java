/*
 * Carries no data; receivers can only tell it apart by its type.
 */
package com.jallarix.kankan.model;

public final class EventVipInfoChanged {
    public EventVipInfoChanged() {

    }
}
