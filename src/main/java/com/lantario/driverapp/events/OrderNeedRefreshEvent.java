/*
 * Immutable holder of a single order id, readable as the field or through getOrderId.
 */
package com.lantario.driverapp.events;

public class OrderNeedRefreshEvent {
    public final int orderId;

    public OrderNeedRefreshEvent(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }
}
