/*
 * Immutable value holding one cash amount in a public final field.
 */
package com.lantario.driverapp.events;

public class CashSavedEvent {
    public final double cash;

    public CashSavedEvent(double cash) {
        this.cash = cash;
    }
}
