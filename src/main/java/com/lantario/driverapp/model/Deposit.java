package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.com_lantario_driverapp_model_DepositRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for one deposit entry, filled by Jackson with unknown JSON fields ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class Deposit extends RealmObject implements com_lantario_driverapp_model_DepositRealmProxyInterface {
    public String deposit_name;
    public int deposit_id;
    public int da_one_time_charge;
    public float deposit_value;

    /**
     * Proxy instances need their Realm context injected; plain instances skip it.
     */
    public Deposit() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Only name and id have public getters; da_one_time_charge and deposit_value are read through
     * the realmGet$ accessors.
     */
    public String getName() {
        return realmGet$deposit_name();
    }

    public int getDepositId() {
        return realmGet$deposit_id();
    }

    /**
     * Plain field accessors for unmanaged instances.
     */
    @Override
    public int realmGet$da_one_time_charge() {
        return this.da_one_time_charge;
    }

    @Override
    public int realmGet$deposit_id() {
        return this.deposit_id;
    }

    @Override
    public String realmGet$deposit_name() {
        return this.deposit_name;
    }

    @Override
    public float realmGet$deposit_value() {
        return this.deposit_value;
    }

    @Override
    public void realmSet$da_one_time_charge(int value) {
        this.da_one_time_charge = value;
    }

    @Override
    public void realmSet$deposit_id(int value) {
        this.deposit_id = value;
    }

    @Override
    public void realmSet$deposit_name(String value) {
        this.deposit_name = value;
    }

    @Override
    public void realmSet$deposit_value(float value) {
        this.deposit_value = value;
    }
}
