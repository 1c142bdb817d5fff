/*
 * Carries one OrderProduct reference, set once in the constructor and exposed as a field and
 * through getProduct.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.OrderProduct;

public class OrderProductDeletedEvent {
    public final OrderProduct product;

    public OrderProductDeletedEvent(OrderProduct product) {
        this.product = product;
    }

    public OrderProduct getProduct() {
        return product;
    }
}
