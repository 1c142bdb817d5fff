/*
 * Immutable holder of one Order, read through the field or getOrder.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.Order;

public class WaypointUpdatedEvent {
    public final Order order;

    public WaypointUpdatedEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
