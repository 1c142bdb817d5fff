/*
 * Immutable holder of one DownloadedRoute, set at construction and read through the field or
 * getRoute.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.DownloadedRoute;

public class CurrentDownloadedRouteEvent {
    public final DownloadedRoute route;

    public CurrentDownloadedRouteEvent(DownloadedRoute route) {
        this.route = route;
    }

    public DownloadedRoute getRoute() {
        return route;
    }
}
