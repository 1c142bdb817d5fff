/*
 * Empty marker with no fields, so its type is the whole message.
 */
package com.lantario.driverapp.events;

public class SignatureViewEvent {
    public SignatureViewEvent() {
    }
}
