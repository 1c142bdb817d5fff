package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

/**
 * Realm model for one deposit entry, filled by Jackson with unknown JSON fields ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class Deposit extends RealmObject {
    public String deposit_name;
    public int deposit_id;
    public int da_one_time_charge;
    public float deposit_value;

    /**
     * Only name and id have getters; da_one_time_charge and deposit_value are plain fields.
     */
    public String getName() {
        return deposit_name;
    }

    public int getDepositId() {
        return deposit_id;
    }
}
