package io.realm;

import com.lantario.driverapp.model.Settings;

/**
 * Part of the Realm stand-in: the field accessors of Driver that Realm's proxies override.
 */
public interface com_lantario_driverapp_model_DriverRealmProxyInterface {
    int realmGet$customer_id();
    String realmGet$email();
    String realmGet$firstname();
    String realmGet$lastname();
    String realmGet$login();
    String realmGet$phone();
    String realmGet$routes();
    Settings realmGet$settings();
    String realmGet$token();
    void realmSet$customer_id(int value);
    void realmSet$email(String value);
    void realmSet$firstname(String value);
    void realmSet$lastname(String value);
    void realmSet$login(String value);
    void realmSet$phone(String value);
    void realmSet$routes(String value);
    void realmSet$settings(Settings value);
    void realmSet$token(String value);
}
