package io.realm;

/**
 * Part of the Realm stand-in: the field accessors of Deposit that Realm's proxies override.
 */
public interface com_lantario_driverapp_model_DepositRealmProxyInterface {
    int realmGet$da_one_time_charge();
    int realmGet$deposit_id();
    String realmGet$deposit_name();
    float realmGet$deposit_value();
    void realmSet$da_one_time_charge(int value);
    void realmSet$deposit_id(int value);
    void realmSet$deposit_name(String value);
    void realmSet$deposit_value(float value);
}
