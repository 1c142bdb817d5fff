/*
 * Realm-stored customer record decoded from JSON, with getters that shape raw fields for display.
 * They build the name and address strings, format the balance as currency and check whether notes,
 * likes or admin notes exist. Most fields are public so Realm and Jackson can fill them directly,
 * while suspended is private and goes through its getter and setter.
 */
package com.lantario.driverapp.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.text.NumberFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class Customer extends RealmObject {
    public String firstname;
    public String lastname;
    public String login;
    public String phone;
    public String s_address;
    public String s_city;
    public String s_country;
    public String s_county;
    public String s_zipcode;
    public String s_state;
    public String driver_notes;
    public int customer_id;
    public double latitude;
    public double longitude;
    public String likes;
    public String dislikes;
    public boolean sms;
    public double balance;
    public String cooler_location;
    public String pickup_location_name;
    public String recurring_notes;
    public RealmList<AdminNote> admin_notes;
    private boolean suspended;

    public boolean hasDriverNotes() {
        // An empty string counts as no notes.
        return driver_notes.length() > 0;
    }

    public void setDriverNotes(String notes) {
        this.driver_notes = notes;
    }

    public String getPickupLocationName() {
        // Null becomes an empty string so callers can show it without a check.
        return pickup_location_name == null ? "" : pickup_location_name;
    }

    public String getDriverNotes() {
        return driver_notes;
    }

    public String getCoolerLocation() {
        return cooler_location;
    }

    public String getLikes() {
        return likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public boolean hasLikesDislikes() {
        // TextUtils.isEmpty treats null and "" alike, so this is true when at least one of the two
        // has text.
        return !TextUtils.isEmpty(likes) || !TextUtils.isEmpty(dislikes);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getFullName() {
        // Trim drops the space when one part is empty, so "Ann" and "" give "Ann".
        return (firstname + " "  + lastname).trim();
    }

    public String getEmail() {
        // The email is the login field, and getLogin returns the same value.
        return login;
    }

    /**
     * Joins street, city, state and zip as "A, C, S Z".
     */
    public String getFullAddress() {
        return s_address + ", "
                + s_city + ", "
                + s_state + " "
                + s_zipcode;
    }

    public String getAddressLine1() {
        return s_address;
    }

    public String getAddressLine2() {
        // Same pieces as getFullAddress without the street.
        return s_city + ", " + s_state + " " + s_zipcode;
    }

    public boolean canSms() {
        return sms;
    }

    public String getBalanceAsText() {
        // Uses the device locale's currency format, so 12.5 shows as "$12.50" in a US locale.
        return NumberFormat.getCurrencyInstance().format(balance);
    }

    public int getCustomerId() {
        return customer_id;
    }

    public String getRecurring_notes() {
        return recurring_notes;
    }

    public void setRecurring_notes(String recurring_notes) {
        this.recurring_notes = recurring_notes;
    }

    public RealmList<AdminNote> getAdmin_notes() {
        return admin_notes;
    }

    public void setAdmin_notes(RealmList<AdminNote> admin_notes) {
        this.admin_notes = admin_notes;
    }

    public boolean hasNotes() {
        // A missing list counts as no notes.
        return admin_notes != null && admin_notes.size() > 0;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
