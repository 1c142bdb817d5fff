/*
 * Immutable holder of an Order and a completingOrder flag; only the flag has a getter, so the
 * order is read through its field.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.Order;

public class SignatureSavedEvent {
    public final Order order;
    public final boolean completingOrder;

    public SignatureSavedEvent(Order order, boolean completingOrder) {
        this.order = order;
        this.completingOrder = completingOrder;
    }

    public boolean isCompletingOrder() {
        return completingOrder;
    }
}
