package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.lantario.driverapp.MyApp;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmResults;
import io.realm.com_lantario_driverapp_model_DownloadedRouteRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One route downloaded for a delivery date, holding its orders and the deposits available on it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class DownloadedRoute extends RealmObject
        implements com_lantario_driverapp_model_DownloadedRouteRealmProxyInterface {


    @PrimaryKey
    public int id;
    public Route route;
    public RealmList<Order> orders;
    public int lastStop;
    public int delivery_date;
    public RealmList<Deposit> all_deposits;

    public DownloadedRoute() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Requires route to be set.
     */
    public int getRouteId() {
        return realmGet$route().getId();
    }

    public String getRouteName() {
        return realmGet$route().getName();
    }

    public int getCompletedStopsCount() {
        // Counts completed orders among all orders, not only visible ones, so with inactive orders
        // hidden it can differ from the share of getStopsCount.
        return realmGet$orders().where().equalTo("completed", true).findAll().size();
    }

    public int getStopsCount() {
        return getVisibleOrders().size();
    }

    /**
     * Must run inside a Realm write transaction.
     */
    public void removeChildren() {
        if (realmGet$orders().size() > 0) {
            // Walks from the end because deleting an order also removes it from this list,
            // shifting later indices; each order's children go before the order itself.
            for(int index = realmGet$orders().size() - 1;index >= 0;index--) {
                ((Order) realmGet$orders().get(index)).removeChildren();
                ((Order) realmGet$orders().get(index)).deleteFromRealm();
            }
        }
    }

    public int getLastStop() {
        return realmGet$lastStop();
    }

    public void setLastStop(int lastStop) {
        this.realmSet$lastStop(lastStop);
    }

    public int getDeliveryDate() {
        return realmGet$delivery_date();
    }

    public int getId() {
        return realmGet$id();
    }

    /**
     * The app config decides whether inactive orders are shown.
     */
    public RealmResults<Order> getVisibleOrders() {
        if (MyApp.configShowAllCustomers()) {
            return realmGet$orders().where().findAll();
        } else {
            return realmGet$orders().where().equalTo("active", true).findAll();
        }
    }

    public RealmList<Order> getOrders() {
        return realmGet$orders();
    }

    public boolean hasDeposits() {
        // Requires all_deposits to be non-null.
        return realmGet$all_deposits().size() > 0;
    }

    public RealmList<Deposit> getAllDeposits() {
        return realmGet$all_deposits();
    }

    /**
     * Plain field accessors for unmanaged instances.
     */
    @Override
    public RealmList realmGet$all_deposits() {
        return this.all_deposits;
    }

    @Override
    public int realmGet$delivery_date() {
        return this.delivery_date;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public int realmGet$lastStop() {
        return this.lastStop;
    }

    @Override
    public RealmList realmGet$orders() {
        return this.orders;
    }

    @Override
    public Route realmGet$route() {
        return this.route;
    }

    @Override
    public void realmSet$all_deposits(RealmList value) {
        this.all_deposits = value;
    }

    @Override
    public void realmSet$delivery_date(int value) {
        this.delivery_date = value;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public void realmSet$lastStop(int value) {
        this.lastStop = value;
    }

    @Override
    public void realmSet$orders(RealmList value) {
        this.orders = value;
    }

    @Override
    public void realmSet$route(Route value) {
        this.route = value;
    }
}
