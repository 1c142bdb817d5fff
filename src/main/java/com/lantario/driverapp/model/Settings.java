/*
 * Holds boolean driver settings as a Realm object filled from JSON, ignoring unknown fields; three
 * of the four flags have getters, while advanced_driver_notes is read only through its public
 * field.
 */
package com.lantario.driverapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings extends RealmObject {
    public Settings() {}
    public boolean driver_edit_customer_driver_note;
    public boolean send_sms_automatically;
    public boolean show_all_customers_mobile;
    public boolean advanced_driver_notes;

    public boolean isDriver_edit_customer_driver_note() {
        return driver_edit_customer_driver_note;
    }

    public boolean isSend_sms_automatically() {
        return send_sms_automatically;
    }

    public boolean isShow_all_customers_mobile() {
        return show_all_customers_mobile;
    }
}
