/*
 * Empty marker with no fields; its type alone carries the message.
 */
package com.lantario.driverapp.events;

public class PaymentViewEvent {
    public PaymentViewEvent() {
    }
}
