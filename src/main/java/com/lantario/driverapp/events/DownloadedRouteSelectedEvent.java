/*
 * Carries one DownloadedRoute, fixed in the constructor and exposed both as a field and through
 * getRoute.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.DownloadedRoute;

public class DownloadedRouteSelectedEvent {
    public final DownloadedRoute route;

    public DownloadedRouteSelectedEvent(DownloadedRoute route) {
        this.route = route;
    }

    public DownloadedRoute getRoute() {
        return route;
    }
}
