/*
 * Immutable holder of one Driver, fixed at construction and exposed as a field and through
 * getDriver.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.Driver;

public class DriverSelectedEvent {
    public final Driver driver;

    public DriverSelectedEvent(Driver driver) {
        this.driver = driver;
    }

    public Driver getDriver() {
        return driver;
    }
}
