package io.realm;

import com.lantario.driverapp.model.Route;

/**
 * Part of the Realm stand-in: the field accessors of DownloadedRoute that Realm's proxies override.
 */
public interface com_lantario_driverapp_model_DownloadedRouteRealmProxyInterface {
    RealmList realmGet$all_deposits();
    int realmGet$delivery_date();
    int realmGet$id();
    int realmGet$lastStop();
    RealmList realmGet$orders();
    Route realmGet$route();
    void realmSet$all_deposits(RealmList value);
    void realmSet$delivery_date(int value);
    void realmSet$id(int value);
    void realmSet$lastStop(int value);
    void realmSet$orders(RealmList value);
    void realmSet$route(Route value);
}
