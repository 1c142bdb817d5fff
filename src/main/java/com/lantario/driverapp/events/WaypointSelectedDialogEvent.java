/*
 * Immutable holder of one int position, read through the field or getPosition.
 */
package com.lantario.driverapp.events;

public class WaypointSelectedDialogEvent {
    public final int position;

    public WaypointSelectedDialogEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
