/*
 * Immutable pair of an order id and a count; the count is a double, so it can hold fractions such
 * as 2.5 as well as whole numbers.
 */
package com.lantario.driverapp.events;

public class OrderProductsCountChangedEvent {
    public final int orderId;
    public final double count;

    public OrderProductsCountChangedEvent(int orderId, double count) {
        this.orderId = orderId;
        this.count = count;
    }

    public int getOrderId() {
        return orderId;
    }

    public double getCount() {
        return count;
    }
}
