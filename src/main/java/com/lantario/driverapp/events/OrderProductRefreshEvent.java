/*
 * Immutable pair of an order id and an item id, set in the constructor in that argument order and
 * each exposed by field and getter.
 */
package com.lantario.driverapp.events;

public class OrderProductRefreshEvent {
    public final int orderId;
    public final int itemId;

    public OrderProductRefreshEvent(int orderId, int itemId) {
        this.orderId = orderId;
        this.itemId = itemId;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getItemId() {
        return itemId;
    }
}
