/*
 * Realm-stored signed-in driver, keyed by customer_id, with a token, settings and a
 * comma-separated route list.
 */
package com.lantario.driverapp.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Driver extends RealmObject {
    @PrimaryKey
    public int customer_id;
    public String email;
    public String login;
    public String phone;
    public String firstname;
    public String lastname;
    public String routes;
    public String token;
    public Settings settings;

    public String getName() {
        // There is no trim, so a missing part leaves a stray space, and toString reuses this for
        // display.
        return firstname + " " + lastname;
    }

    @Override
    public String toString() {
        return getName();
    }

    public int getId() {
        return customer_id;
    }

    public String[] getRouteIds() {
        // "3,7" gives ["3", "7"], spaces are kept, and "" gives one empty entry.
        return routes.split(",");
    }

    public String getToken() {
        return token;
    }

    public Settings getSettings() {
        return settings;
    }
}
