/*
 * Immutable holder of one waypoint index, read through the field or getWaypointIndex.
 */
package com.lantario.driverapp.events;

public class WaypointSelectedEvent {
    public final int waypointIndex;

    public WaypointSelectedEvent(int waypointIndex) {
        this.waypointIndex = waypointIndex;
    }

    public int getWaypointIndex() {
        return waypointIndex;
    }
}
