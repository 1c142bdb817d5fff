package io.realm;

/**
 * Part of the Realm stand-in: the field accessors of Customer that Realm's proxies override.
 */
public interface com_lantario_driverapp_model_CustomerRealmProxyInterface {
    RealmList realmGet$admin_notes();
    double realmGet$balance();
    String realmGet$cooler_location();
    int realmGet$customer_id();
    String realmGet$dislikes();
    String realmGet$driver_notes();
    String realmGet$firstname();
    String realmGet$lastname();
    double realmGet$latitude();
    String realmGet$likes();
    String realmGet$login();
    double realmGet$longitude();
    String realmGet$phone();
    String realmGet$pickup_location_name();
    String realmGet$recurring_notes();
    String realmGet$s_address();
    String realmGet$s_city();
    String realmGet$s_country();
    String realmGet$s_county();
    String realmGet$s_state();
    String realmGet$s_zipcode();
    boolean realmGet$sms();
    boolean realmGet$suspended();
    void realmSet$admin_notes(RealmList value);
    void realmSet$balance(double value);
    void realmSet$cooler_location(String value);
    void realmSet$customer_id(int value);
    void realmSet$dislikes(String value);
    void realmSet$driver_notes(String value);
    void realmSet$firstname(String value);
    void realmSet$lastname(String value);
    void realmSet$latitude(double value);
    void realmSet$likes(String value);
    void realmSet$login(String value);
    void realmSet$longitude(double value);
    void realmSet$phone(String value);
    void realmSet$pickup_location_name(String value);
    void realmSet$recurring_notes(String value);
    void realmSet$s_address(String value);
    void realmSet$s_city(String value);
    void realmSet$s_country(String value);
    void realmSet$s_county(String value);
    void realmSet$s_state(String value);
    void realmSet$s_zipcode(String value);
    void realmSet$sms(boolean value);
    void realmSet$suspended(boolean value);
}
