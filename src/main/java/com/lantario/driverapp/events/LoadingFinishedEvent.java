/*
 * Carries no data; its type alone is the whole message.
 */
package com.lantario.driverapp.events;

public class LoadingFinishedEvent {
    public LoadingFinishedEvent() {
    }
}
