/*
 * Immutable holder of one OrderProduct reference, fixed at construction and readable through the
 * field or getProduct.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.OrderProduct;

public class OrderProductAddedEvent {
    public final OrderProduct product;

    public OrderProductAddedEvent(OrderProduct product) {
        this.product = product;
    }

    public OrderProduct getProduct() {
        return product;
    }
}
