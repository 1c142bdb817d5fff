package com.lantario.driverapp.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lantario_driverapp_model_DriverRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for the signed-in driver, holding the token and settings.
 */
public class Driver extends RealmObject implements com_lantario_driverapp_model_DriverRealmProxyInterface {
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

    /**
     * Proxy instances need their Realm context injected; plain instances skip it.
     */
    public Driver() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        // Unlike Customer.getFullName, this does not trim, so an empty last name leaves a trailing
        // space.
        return realmGet$firstname() + " " + realmGet$lastname();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * The driver's id is stored in customer_id.
     */
    public int getId() {
        return realmGet$customer_id();
    }

    public String[] getRouteIds() {
        // Requires routes to be non-null; the comma list is split without trimming, so "3, 7"
        // gives "3" and " 7".
        return realmGet$routes().split(",");
    }

    public String getToken() {
        return realmGet$token();
    }

    public Settings getSettings() {
        return realmGet$settings();
    }

    /**
     * Plain field accessors for unmanaged instances; a managed proxy overrides them.
     */
    @Override
    public int realmGet$customer_id() {
        return this.customer_id;
    }

    @Override
    public String realmGet$email() {
        return this.email;
    }

    @Override
    public String realmGet$firstname() {
        return this.firstname;
    }

    @Override
    public String realmGet$lastname() {
        return this.lastname;
    }

    @Override
    public String realmGet$login() {
        return this.login;
    }

    @Override
    public String realmGet$phone() {
        return this.phone;
    }

    @Override
    public String realmGet$routes() {
        return this.routes;
    }

    @Override
    public Settings realmGet$settings() {
        return this.settings;
    }

    @Override
    public String realmGet$token() {
        return this.token;
    }

    @Override
    public void realmSet$customer_id(int value) {
        this.customer_id = value;
    }

    @Override
    public void realmSet$email(String value) {
        this.email = value;
    }

    @Override
    public void realmSet$firstname(String value) {
        this.firstname = value;
    }

    @Override
    public void realmSet$lastname(String value) {
        this.lastname = value;
    }

    @Override
    public void realmSet$login(String value) {
        this.login = value;
    }

    @Override
    public void realmSet$phone(String value) {
        this.phone = value;
    }

    @Override
    public void realmSet$routes(String value) {
        this.routes = value;
    }

    @Override
    public void realmSet$settings(Settings value) {
        this.settings = value;
    }

    @Override
    public void realmSet$token(String value) {
        this.token = value;
    }
}
