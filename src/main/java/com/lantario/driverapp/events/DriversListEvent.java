/*
 * Hands over the DriversListAdapter instance itself, not a copy of its data, through the field or
 * getAdapter.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.adapter.DriversListAdapter;

public class DriversListEvent {
    public final DriversListAdapter adapter;

    public DriversListEvent(DriversListAdapter adapter) {
        this.adapter = adapter;
    }

    public DriversListAdapter getAdapter() {
        return adapter;
    }
}
