/*
 * Holds a delivery route as a Realm object filled from JSON, identified by its route id and
 * carrying a name and a weekday; unknown JSON fields are ignored.
 */
package com.lantario.driverapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Route extends RealmObject {
    @PrimaryKey
    public int route_id;
    public int route_weekday;
    public String route_name;

    public Route() { }

    public int getId() {
        return route_id;
    }

    public String getName() {
        return route_name;
    }
}
