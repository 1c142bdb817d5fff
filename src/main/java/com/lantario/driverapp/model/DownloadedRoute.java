/*
 * Realm-stored copy of a route with its orders and deposit types for one delivery date, keyed by
 * id. Stop counts and the visible order list are live Realm queries over the orders, and
 * removeChildren deletes the orders together with their own children.
 */
package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.lantario.driverapp.MyApp;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmResults;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class DownloadedRoute extends RealmObject {

    @PrimaryKey
    public int id;
    public Route route;
    public RealmList<Order> orders;
    public int lastStop;
    public int delivery_date;
    public RealmList<Deposit> all_deposits;

    public int getRouteId() {
        return route.getId();
    }

    public String getRouteName() {
        return route.getName();
    }

    public int getCompletedStopsCount() {
        // Counts completed orders among all orders, including those that getVisibleOrders hides.
        return orders.where().equalTo("completed", true).findAll().size();
    }

    public int getStopsCount() {
        return getVisibleOrders().size();
    }

    /**
     * Walks from the end, so each deletion, which also drops the order from this list, never
     * shifts an index not yet visited. Each order removes its own children first, and the route
     * and deposits stay. Like any Realm delete, this needs an open write transaction.
     */
    public void removeChildren() {
        if (orders.size() > 0) {
            for(int index = orders.size() - 1;index >= 0;index--) {
                orders.get(index).removeChildren();
                orders.get(index).deleteFromRealm();
            }
        }
    }

    public int getLastStop() {
        return lastStop;
    }

    public void setLastStop(int lastStop) {
        this.lastStop = lastStop;
    }

    public int getDeliveryDate() {
        return delivery_date;
    }

    public int getId() {
        return id;
    }

    public RealmResults<Order> getVisibleOrders() {
        // With the show-all setting every order counts as a stop, and otherwise only orders marked
        // active do.
        if (MyApp.configShowAllCustomers()) {
            return orders.where().findAll();
        } else {
            return orders.where().equalTo("active", true).findAll();
        }
    }

    public RealmList<Order> getOrders() {
        return orders;
    }

    public boolean hasDeposits() {
        return all_deposits.size() > 0;
    }

    public RealmList<Deposit> getAllDeposits() {
        return all_deposits;
    }
}
