/*
 * Immutable holder of one Order, reachable only through its public final field.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.Order;

public class DriverNotesSavedEvent {
    public final Order order;

    public DriverNotesSavedEvent(Order order) {
        this.order = order;
    }
}
