/*
 * Keeps app-wide state for an Otto event bus: it produces a drivers-list adapter and the currently
 * selected downloaded route for new subscribers, and records the route whenever a selection event
 * is posted. The Realm opened in the constructor is never closed here.
 */
package com.lantario.driverapp.producers;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.adapter.DriversListAdapter;
import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.events.DownloadedRouteSelectedEvent;
import com.lantario.driverapp.events.DriversListEvent;
import com.lantario.driverapp.events.WaypointSelectedEvent;
import com.lantario.driverapp.model.DownloadedRoute;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;

public class Producer {

	public Realm realm;
	
	public DownloadedRoute mCurrentDownloadedRoute;

	public Producer() {
		this.realm = Realm.getDefaultInstance();
	}

	/**
	 * Each new subscriber to this event gets a new adapter built over the drivers loaded by the
	 * app.
	 */
	@Produce
	public DriversListEvent produceDriversListAdapter() {
		RealmResults drivers = MyApp.getInstance().loadDrivers();
		return new DriversListEvent(new DriversListAdapter(drivers));
	}

	@Produce
	public CurrentDownloadedRouteEvent getActiveDownloadedRoute() {
		// Until a DownloadedRouteSelectedEvent has arrived, the event wraps null.
		return new CurrentDownloadedRouteEvent(mCurrentDownloadedRoute);
	}

    @Subscribe
    public void onWaypointSelect(WaypointSelectedEvent event) {
    }
    
    @Subscribe
    public void onDownloadedRouteSelect(DownloadedRouteSelectedEvent event) {
		// Later producers hand out this route, so the last selection wins.
		mCurrentDownloadedRoute = event.getRoute();
    }
    
}
